/*
 * Draws a configurable on-screen gamepad and turns touches and hardware keys into pad bits through
 * PadInput. Touches are matched to a tag by hit() and tracked per pointer in pressed. Outside
 * editing they go to press(); while any edit flag is on, they move the tag's stored position
 * instead. Positions come from DevicePositionCache for the current orientation, and ensureLayout()
 * fills in defaults wherever one is missing. Sizes and opacity are shared statics derived from
 * three progress values of 0 to 100. comboBtnChange reads the platform and game ids that
 * setUserControlConfig stores.
 */
package com.rennerel.mobileplatform.bluetooth.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.rennerel.mobileplatform.bluetooth.BluetoothGlobalData;
import com.rennerel.mobileplatform.bluetooth.BluetoothProtocolDefine;
import com.rennerel.mobileplatform.message.MessageDefine;
import com.rennerel.mobileplatform.message.MessageDispatcher;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The on-screen pad of the play screens (id layout_gamepad_cover): a stick, the buttons A to F,
 * start and coin, the combo buttons, pause and repeat. Touches on them become input of slot 0
 * through InputManager. Positions live in DevicePositionCache (one set per orientation) and are
 * kept per user, platform and game with the size and alpha; the settings screens move, resize and fade
 * them through the setters below.
 */
public class BluetoothVisualJoystick extends View {
	/**
	 * Name of the SharedPreferences file; each game's layout is one JSON string in it, under the
	 * key built by key().
	 */
	private static final String PREFS = "gamepad_layout";
	/**
	 * Upper end of every settings bar; clamp() keeps all three progress values within 0 to this.
	 */
	private static final int MAX_PROGRESS = 100;

	/** The button tags A to F and the pad bits they press. */
	static final String[] BUTTON_TAGS = { DevicePositionCache.DEVICE_TAG_A, DevicePositionCache.DEVICE_TAG_B,
			DevicePositionCache.DEVICE_TAG_C, DevicePositionCache.DEVICE_TAG_D,
			DevicePositionCache.DEVICE_TAG_E, DevicePositionCache.DEVICE_TAG_F };
	/**
	 * Parallel to BUTTON_TAGS: tag i presses bit i, so C to F press X, Y, L and R. combo() also
	 * indexes this array by its haveA to haveF flags.
	 */
	static final int[] BUTTON_BITS = { BluetoothProtocolDefine.JOYPAD_A, BluetoothProtocolDefine.JOYPAD_B,
			BluetoothProtocolDefine.JOYPAD_X, BluetoothProtocolDefine.JOYPAD_Y,
			BluetoothProtocolDefine.JOYPAD_L, BluetoothProtocolDefine.JOYPAD_R };
	/**
	 * The i-th shown combo is placed under tag i, so at most six combo buttons ever appear.
	 */
	static final String[] COMBO_TAGS = { DevicePositionCache.DEVICE_TAG_COMBO1, DevicePositionCache.DEVICE_TAG_COMBO2,
			DevicePositionCache.DEVICE_TAG_COMBO3, DevicePositionCache.DEVICE_TAG_COMBO4,
			DevicePositionCache.DEVICE_TAG_COMBO5, DevicePositionCache.DEVICE_TAG_COMBO6 };

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * These stay -1 until setUserControlConfig sets them, and comboBtnChange loads its combos by
	 * them.
	 */
	private int platformId = -1;
	private int gameId = -1;
	/**
	 * Always 1 to 6 after setButtonByGameType; visibleTags shows the first this many of A to F.
	 */
	private int buttonCount = 6;
	/**
	 * While any of these is set, touches move buttons instead of pressing them.
	 */
	private boolean needDrag, needSize, needAlpha;
	private boolean pause, repeat;
	private boolean coinVisible = true;
	private boolean showAllowZone;
	/**
	 * Each is 0 to 100; applyProgress turns them into the scale and alpha statics.
	 */
	private int joystickProgress, buttonsProgress, alphaProgress;

	/** Pointer id to the tag it pressed; the stick's knob offset while held. */
	private final Map<Integer, String> pressed = new HashMap<>();
	/**
	 * Holds the last point each pointer was seen at. It is updated on every move, so drag() only
	 * adds the latest step.
	 */
	private final Map<Integer, float[]> dragFrom = new HashMap<>();
	/**
	 * The knob's offset from the stick centre; stick() keeps it within the stick radius.
	 */
	private float knobX, knobY;
	/** The combos in force that are shown, in combo button order. */
	private List<ComboSettings.ComboConfig> shownCombos = new ArrayList<>();

	public BluetoothVisualJoystick(Context context) {
		this(context, null);
	}

	public BluetoothVisualJoystick(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BluetoothVisualJoystick(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// The settings classes keep their data in this context's preferences.
		BluetoothGlobalData.context = context.getApplicationContext();
		setClickable(true);
	}

	/**
	 * A square view counts as horizontal.
	 */
	private boolean horizontal() {
		return getWidth() >= getHeight();
	}

	/**
	 * Orientation 0 is the horizontal set and 1 the vertical; this returns null when the tag has
	 * no position yet.
	 */
	private VisualObject get(String tag) {
		return DevicePositionCache.getParamByTypeDevice(horizontal() ? 0 : 1, tag);
	}

	/**
	 * The orientation is explicit because load() fills both sets whatever the view's current shape
	 * is.
	 */
	private void put(String tag, VisualObject o, boolean isHorizontal) {
		if (isHorizontal) {
			DevicePositionCache.modifyHorizontalKValue(tag, o);
		} else {
			DevicePositionCache.modifyVerticalKValue(tag, o);
		}
	}

	/** The tags shown now, in drawing order. */
	private List<String> visibleTags() {
		// Later tags draw on top, and hit() scans this list backwards, so the top-most tag under a
		// finger wins.
		List<String> tags = new ArrayList<>();
		tags.add(DevicePositionCache.DEVICE_TAG_JOY);
		for (int i = 0; i < BUTTON_TAGS.length && i < buttonCount; i++) {
			tags.add(BUTTON_TAGS[i]);
		}
		tags.add(DevicePositionCache.DEVICE_TAG_START);
		if (coinVisible) {
			tags.add(DevicePositionCache.DEVICE_TAG_ICONSTART);
		}
		for (int i = 0; i < shownCombos.size() && i < COMBO_TAGS.length; i++) {
			tags.add(COMBO_TAGS[i]);
		}
		tags.add(DevicePositionCache.DEVICE_TAG_PAUSE);
		tags.add(DevicePositionCache.DEVICE_TAG_REPEAT);
		return tags;
	}

	/** Default places for a w x h pad: stick at the lower left, buttons at the lower right. */
	static Map<String, VisualObject> defaultLayout(int w, int h) {
		Map<String, VisualObject> m = new LinkedHashMap<>();
		// u is a tenth of the shorter side, at least 1. For a 1920x1080 view: u=108, joy=324,
		// btn=162, and the stick sits at x=55, y=702.
		int u = Math.max(1, Math.min(w, h) / 10);
		int joy = u * 3;
		int btn = u * 3 / 2;
		int dz = BluetoothGlobalData.DeadZoneRatio, back = BluetoothGlobalData.BackViewRatio;
		m.put(DevicePositionCache.DEVICE_TAG_JOY, new VisualObject(u / 2 + 1, h - joy - u / 2, joy, joy, joy, joy, 1, dz, back));
		// The buttons form a 3x2 grid on pitch btn+u/4. At 1920x1080 the pitch is 189, so column 0
		// has x=1353 and rows 0 and 1 have y=702 and y=891.
		for (int i = 0; i < 6; i++) {
			int col = i % 3, row = i / 3;
			int x = w - (3 - col) * (btn + u / 4);
			int y = h - (2 - row) * (btn + u / 4);
			m.put(BUTTON_TAGS[i], new VisualObject(x, y, btn, btn, btn, btn, 1, dz, back));
		}
		m.put(DevicePositionCache.DEVICE_TAG_ICONSTART, new VisualObject(w / 2 - btn - u / 4, h - btn, btn, btn * 2 / 3, btn, btn * 2 / 3, 1, dz, back));
		m.put(DevicePositionCache.DEVICE_TAG_START, new VisualObject(w / 2 + u / 4, h - btn, btn, btn * 2 / 3, btn, btn * 2 / 3, 1, dz, back));
		m.put(DevicePositionCache.DEVICE_TAG_PAUSE, new VisualObject(w / 2 - btn - u / 4, u / 4 + 1, btn, btn * 2 / 3, btn, btn * 2 / 3, 1, dz, back));
		m.put(DevicePositionCache.DEVICE_TAG_REPEAT, new VisualObject(w / 2 + u / 4, u / 4 + 1, btn, btn * 2 / 3, btn, btn * 2 / 3, 1, dz, back));
		// The combos sit in the two rows above the buttons: at 1920x1080 their y values are 324
		// and 513. Math.max keeps them on screen when the view is short.
		for (int i = 0; i < COMBO_TAGS.length; i++) {
			int x = w - (3 - i % 3) * (btn + u / 4);
			int y = h - (4 - i / 3) * (btn + u / 4);
			m.put(COMBO_TAGS[i], new VisualObject(x, Math.max(1, y), btn, btn, btn, btn, 1, dz, back));
		}
		return m;
	}

	/**
	 * Only tags with no stored position get defaults, so kept or dragged positions survive. A
	 * zero-sized view, before layout, is skipped.
	 */
	private void ensureLayout() {
		int w = getWidth(), h = getHeight();
		if (w <= 0 || h <= 0) {
			return;
		}
		BluetoothGlobalData.initScreenParams(w, h);
		boolean isH = horizontal();
		for (Map.Entry<String, VisualObject> e : defaultLayout(w, h).entrySet()) {
			if (get(e.getKey()) == null) {
				put(e.getKey(), e.getValue(), isH);
			}
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		ensureLayout();
	}

	/**
	 * The stick has its own scale; every other tag shares deviceScaleValue.
	 */
	private float scaleOf(String tag) {
		return DevicePositionCache.DEVICE_TAG_JOY.equals(tag) ? DevicePositionCache.joystickScaleValue
				: DevicePositionCache.deviceScaleValue;
	}

	/** The drawn bounds of a tag: left, top, right, bottom (scaled around its centre). */
	private float[] bounds(String tag) {
		// The stored x, y, width and height stay unscaled, and the scale is applied around the
		// centre. Width 162 at scale 1.5 spans 121.5 on each side of x+81.
		VisualObject o = get(tag);
		if (o == null) {
			return null;
		}
		float s = scaleOf(tag);
		float cx = o.x + o.width / 2f, cy = o.y + o.height / 2f;
		float hw = o.width * s / 2f, hh = o.height * s / 2f;
		return new float[] { cx - hw, cy - hh, cx + hw, cy + hh };
	}

	/**
	 * Scans from the top-most tag down. Only the stick uses a circle; every other tag uses its
	 * scaled rectangle.
	 */
	private String hit(float x, float y) {
		List<String> tags = visibleTags();
		for (int i = tags.size() - 1; i >= 0; i--) {
			float[] b = bounds(tags.get(i));
			if (b == null) {
				continue;
			}
			if (DevicePositionCache.DEVICE_TAG_JOY.equals(tags.get(i))) {
				// The stick takes touches in its key-down allowed zone, around its own circle.
				float r = (b[2] - b[0]) / 2 * BluetoothGlobalData.KeyDownAllowZoneRatio / 100f;
				if (Math.hypot(x - (b[0] + b[2]) / 2, y - (b[1] + b[3]) / 2) <= r) {
					return tags.get(i);
				}
			} else if (x >= b[0] && x <= b[2] && y >= b[1] && y <= b[3]) {
				return tags.get(i);
			}
		}
		return null;
	}

	private boolean editing() {
		return needDrag || needSize || needAlpha;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Runs first so hit() has positions even if a touch arrives before any draw.
		ensureLayout();
		int action = event.getActionMasked();
		int index = event.getActionIndex();
		int id = event.getPointerId(index);
		switch (action) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN: {
				String tag = hit(event.getX(index), event.getY(index));
				if (tag == null) {
					// A first finger that misses returns false, so Android sends the rest of this
					// gesture elsewhere. A missed extra finger returns true to keep the fingers
					// already held.
					return action == MotionEvent.ACTION_DOWN ? false : true;
				}
				// The tag is kept per pointer, so the move and the release act on the same tag
				// even after the finger leaves it.
				pressed.put(id, tag);
				if (editing()) {
					dragFrom.put(id, new float[] { event.getX(index), event.getY(index) });
				} else {
					press(tag, true, event.getX(index), event.getY(index));
				}
				break;
			}
			case MotionEvent.ACTION_MOVE:
				// A move event carries every pointer, so each one is looked up by id.
				for (int i = 0; i < event.getPointerCount(); i++) {
					int pid = event.getPointerId(i);
					String tag = pressed.get(pid);
					if (tag == null) {
						continue;
					}
					if (editing()) {
						drag(pid, tag, event.getX(i), event.getY(i));
					} else if (DevicePositionCache.DEVICE_TAG_JOY.equals(tag)) {
						stick(event.getX(i), event.getY(i));
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_CANCEL: {
				// Cancel releases every held tag (outside editing) and clears both maps, since no
				// separate up events will follow.
				if (action == MotionEvent.ACTION_CANCEL) {
					for (String tag : pressed.values()) {
						if (!editing()) {
							press(tag, false, 0, 0);
						}
					}
					pressed.clear();
					dragFrom.clear();
					break;
				}
				// Only the lifted pointer's tag is released; the other fingers keep theirs.
				String tag = pressed.remove(id);
				dragFrom.remove(id);
				if (tag != null && !editing()) {
					press(tag, false, 0, 0);
				}
				break;
			}
			default:
				break;
		}
		// Redraws after every event so the pressed colour and the knob follow the fingers.
		invalidate();
		return true;
	}

	private void drag(int pid, String tag, float x, float y) {
		float[] from = dragFrom.get(pid);
		VisualObject o = get(tag);
		// Size or alpha editing also tracks touches, but only drag editing moves anything.
		if (from == null || o == null || !needDrag) {
			return;
		}
		// The position stays within 1 to the view size minus the unscaled width. Dragging 30 px
		// right from x=100 gives x=130.
		int nx = Math.max(1, Math.min(getWidth() - o.width, o.x + (int) (x - from[0])));
		int ny = Math.max(1, Math.min(getHeight() - o.height, o.y + (int) (y - from[1])));
		if (horizontal()) {
			DevicePositionCache.modifyHorizontalParam(tag, nx, ny);
		} else {
			DevicePositionCache.modifyVerticalParam(tag, nx, ny);
		}
		from[0] = x;
		from[1] = y;
	}

	/** A press or release of a tag, as the play input of slot 0. */
	void press(String tag, boolean down, float x, float y) {
		// Checks run in this order: stick, A to F, combos, start, coin, pause, repeat. A combo tag
		// beyond shownCombos matches nothing.
		if (DevicePositionCache.DEVICE_TAG_JOY.equals(tag)) {
			if (down) {
				stick(x, y);
			} else {
				// Releasing the stick recentres the knob and clears every direction.
				knobX = knobY = 0;
				PadInput.resetJoystick();
			}
			return;
		}
		for (int i = 0; i < BUTTON_TAGS.length; i++) {
			if (BUTTON_TAGS[i].equals(tag)) {
				button(BUTTON_BITS[i], down);
				return;
			}
		}
		for (int i = 0; i < COMBO_TAGS.length; i++) {
			if (COMBO_TAGS[i].equals(tag) && i < shownCombos.size()) {
				combo(shownCombos.get(i), down);
				return;
			}
		}
		if (DevicePositionCache.DEVICE_TAG_START.equals(tag)) {
			PadInput.setButton(BluetoothProtocolDefine.JOYPAD_START, down);
		} else if (DevicePositionCache.DEVICE_TAG_ICONSTART.equals(tag)) {
			PadInput.setButton(BluetoothProtocolDefine.JOYPAD_SELECT, down);
		} else if (down && DevicePositionCache.DEVICE_TAG_PAUSE.equals(tag)) {
			pause = !pause;
			MessageDispatcher.Instance().SendMessage(MessageDefine.sync_pause, pause, null);
		} else if (down && DevicePositionCache.DEVICE_TAG_REPEAT.equals(tag)) {
			repeat = !repeat;
			MessageDispatcher.Instance().SendMessage(MessageDefine.sync_repeat, repeat, null);
		}
	}

	/** In repeat mode the face buttons go to the repeat (turbo) mask. */
	private void button(int bit, boolean down) {
		// A release clears both masks, so a button held while repeat was toggled cannot stay stuck
		// in either one.
		if (!down) {
			PadInput.setRepeatButton(bit, false);
			PadInput.setButton(bit, false);
		} else if (repeat) {
			PadInput.setRepeatButton(bit, down);
		} else {
			PadInput.setButton(bit, down);
		}
	}

	private void combo(ComboSettings.ComboConfig c, boolean down) {
		// Flags A to F index BUTTON_BITS, so a combo with A and C presses JOYPAD_A and JOYPAD_X.
		// Combos ignore repeat mode.
		boolean[] have = { c.haveA(), c.haveB(), c.haveC(), c.haveD(), c.haveE(), c.haveF() };
		for (int i = 0; i < have.length; i++) {
			if (have[i]) {
				PadInput.setButton(BUTTON_BITS[i], down);
			}
		}
	}

	/** The stick's directions from a touch point: none inside the dead zone, else one of eight. */
	private void stick(float x, float y) {
		float[] b = bounds(DevicePositionCache.DEVICE_TAG_JOY);
		if (b == null) {
			return;
		}
		// r is half the drawn width. A touch at dx=200, dy=0 with r=100 puts the knob at
		// knobX=100, on the rim.
		float cx = (b[0] + b[2]) / 2, cy = (b[1] + b[3]) / 2, r = (b[2] - b[0]) / 2;
		float dx = x - cx, dy = y - cy;
		double dist = Math.hypot(dx, dy);
		knobX = (float) (dist > r ? dx * r / dist : dx);
		knobY = (float) (dist > r ? dy * r / dist : dy);
		// DeadZoneRatio is a percentage of r: at 20 with r=100, touches within 20 px of the centre
		// press nothing.
		if (dist < r * BluetoothGlobalData.DeadZoneRatio / 100f) {
			PadInput.resetJoystick();
			return;
		}
		// Eight sectors of 45 degrees, 0 = right, counted clockwise on screen.
		double angle = Math.toDegrees(Math.atan2(dy, dx));
		int sector = (int) Math.round(((angle + 360) % 360) / 45.0) % 8;
		int first = -1, second = -1;
		switch (sector) {
			case 0: first = BluetoothProtocolDefine.JOYPAD_RIGHT; break;
			case 1: first = BluetoothProtocolDefine.JOYPAD_RIGHT; second = BluetoothProtocolDefine.JOYPAD_DOWN; break;
			case 2: first = BluetoothProtocolDefine.JOYPAD_DOWN; break;
			case 3: first = BluetoothProtocolDefine.JOYPAD_LEFT; second = BluetoothProtocolDefine.JOYPAD_DOWN; break;
			case 4: first = BluetoothProtocolDefine.JOYPAD_LEFT; break;
			case 5: first = BluetoothProtocolDefine.JOYPAD_LEFT; second = BluetoothProtocolDefine.JOYPAD_UP; break;
			case 6: first = BluetoothProtocolDefine.JOYPAD_UP; break;
			// Sector 7 (around 315°) is right and up.
			default: first = BluetoothProtocolDefine.JOYPAD_RIGHT; second = BluetoothProtocolDefine.JOYPAD_UP; break;
		}
		PadInput.setJoystick(first, second);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		ensureLayout();
		// deviceAlpha runs from 0.2 to 1, giving 51 to 255.
		int alpha = (int) (255 * DevicePositionCache.deviceAlpha);
		paint.setTextAlign(Paint.Align.CENTER);
		for (String tag : visibleTags()) {
			float[] b = bounds(tag);
			if (b == null) {
				continue;
			}
			boolean down = pressed.containsValue(tag);
			// r is half the shorter side, so the wide start, coin, pause and repeat tags draw as
			// circles sized by their height.
			float cx = (b[0] + b[2]) / 2, cy = (b[1] + b[3]) / 2, r = Math.min(b[2] - b[0], b[3] - b[1]) / 2;
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(down ? Color.rgb(255, 160, 0) : Color.rgb(90, 90, 90));
			paint.setAlpha(alpha);
			canvas.drawCircle(cx, cy, r, paint);
			if (DevicePositionCache.DEVICE_TAG_JOY.equals(tag)) {
				paint.setColor(Color.rgb(200, 200, 200));
				paint.setAlpha(alpha);
				canvas.drawCircle(cx + knobX, cy + knobY, r * DevicePositionCache.joystickHandlerScaleValue / 2, paint);
				if (showAllowZone) {
					paint.setStyle(Paint.Style.STROKE);
					paint.setColor(Color.GREEN);
					canvas.drawCircle(cx, cy, r * BluetoothGlobalData.KeyDownAllowZoneRatio / 100f, paint);
				}
				continue;
			}
			paint.setColor(Color.WHITE);
			paint.setAlpha(alpha);
			// The text is 60% of the radius, and its baseline is dropped by 0.2r so the letters
			// sit near the middle.
			paint.setTextSize(r * 0.6f);
			canvas.drawText(label(tag), cx, cy + r * 0.2f, paint);
		}
	}

	private String label(String tag) {
		if (DevicePositionCache.DEVICE_TAG_ICONSTART.equals(tag)) {
			return "COIN";
		}
		if (DevicePositionCache.DEVICE_TAG_PAUSE.equals(tag)) {
			return pause ? "GO" : "II";
		}
		if (DevicePositionCache.DEVICE_TAG_REPEAT.equals(tag)) {
			return repeat ? "TURBO" : "T";
		}
		for (int i = 0; i < COMBO_TAGS.length; i++) {
			if (COMBO_TAGS[i].equals(tag) && i < shownCombos.size()) {
				// Each of the six flags is passed as "1" or "0": A and C give
				// "1","0","1","0","0","0".
				return new SingleCombo(b(shownCombos.get(i).haveA()), b(shownCombos.get(i).haveB()),
						b(shownCombos.get(i).haveC()), b(shownCombos.get(i).haveD()),
						b(shownCombos.get(i).haveE()), b(shownCombos.get(i).haveF())).getComboString();
			}
		}
		// Any other tag shows its own tag text in capitals.
		return tag.toUpperCase();
	}

	private static String b(boolean v) {
		return v ? "1" : "0";
	}

	/** Hardware keys: a combo bound to the key, else the key map of the control settings, else the host screen. */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int action = event.getAction();
		// Events other than down and up, such as repeats of several keys, are handed on unchanged.
		if (action != KeyEvent.ACTION_DOWN && action != KeyEvent.ACTION_UP) {
			return handOn(event);
		}
		boolean down = action == KeyEvent.ACTION_DOWN;
		int keyCode = event.getKeyCode();
		boolean handled = false;
		for (ComboSettings.ComboConfig c : ComboSettings.Instance().getCurrent()) {
			// All combos in force are checked, not only the shown ones, and one key can fire
			// several combos. Unbound combos keep code 0 and never match.
			if (c.enable() && c.code == keyCode && keyCode > 0) {
				combo(c, down);
				handled = true;
			}
		}
		if (handled) {
			return true;
		}
		int bit = CtrlSettings.getButtonByKeyCode(keyCode);
		// A negative result means the key map has no entry for this key.
		if (bit < 0) {
			return handOn(event);
		}
		if (bit == BluetoothProtocolDefine.JOYPAD_UP || bit == BluetoothProtocolDefine.JOYPAD_DOWN
				|| bit == BluetoothProtocolDefine.JOYPAD_LEFT || bit == BluetoothProtocolDefine.JOYPAD_RIGHT) {
			// Directions go straight to the normal mask, skipping repeat mode.
			PadInput.setButton(bit, down);
			PadInput.enhance();
		} else if (bit == BluetoothProtocolDefine.JOYPAD_START || bit == BluetoothProtocolDefine.JOYPAD_SELECT) {
			// Start and coin also skip repeat mode.
			PadInput.setButton(bit, down);
		} else {
			button(bit, down);
		}
		// Any mapped key is consumed, on both down and up.
		return true;
	}

	/** A key the pad doesn't map goes to the screen that hosts it (its onKeyDown/onKeyUp), as without the pad. */
	private boolean handOn(KeyEvent event) {
		// When the context is not a KeyEvent.Callback, this returns false and the key goes on to
		// the parent views.
		return getContext() instanceof KeyEvent.Callback
				&& event.dispatch((KeyEvent.Callback) getContext(), getKeyDispatcherState(), this);
	}

	// ---- settings ----

	/** Loads what is kept for the game: positions, size and alpha, key map and combos. */
	public void setUserControlConfig(int platformId, int gameId) {
		// The ids are set first because comboBtnChange, below, loads combos by them.
		this.platformId = platformId;
		this.gameId = gameId;
		DevicePositionCache.clearCache();
		SharedPreferences sp = prefs();
		String saved = sp.getString(key(platformId, gameId), null);
		joystickProgress = buttonsProgress = alphaProgress = 0;
		if (saved != null) {
			try {
				JSONObject all = new JSONObject(saved);
				joystickProgress = all.optInt("joystick");
				buttonsProgress = all.optInt("buttons");
				alphaProgress = all.optInt("alpha");
				// "h" holds the horizontal set and "v" the vertical one; a missing set leaves that
				// orientation to the defaults.
				load(all.optJSONObject("h"), true);
				load(all.optJSONObject("v"), false);
			} catch (Exception e) {
				// If parsing fails, positions loaded so far are dropped, so ensureLayout refills
				// them all with defaults.
				DevicePositionCache.clearCache();
			}
		}
		applyProgress();
		CtrlSettings.getUserControlCtrl(platformId, gameId, buttonCount);
		comboBtnChange();
		// Fills in defaults for tags the saved JSON lacked.
		ensureLayout();
		invalidate();
	}

	private void load(JSONObject map, boolean isH) {
		if (map == null) {
			return;
		}
		java.util.Iterator<String> it = map.keys();
		while (it.hasNext()) {
			String tag = it.next();
			put(tag, VisualObject.parseFromJsonObject(map.optJSONObject(tag)), isH);
		}
	}

	private SharedPreferences prefs() {
		return getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** Layouts are kept per user (the name LoginActivity keeps), platform and game. */
	private String key(int platformId, int gameId) {
		String user = getContext().getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("user_name", "");
		// User "u1", platform 2 and game 15 give "pos_u1_2_15"; with no stored user name the user
		// part is empty.
		return "pos_" + user + "_" + platformId + "_" + gameId;
	}

	/** Keeps positions, size and alpha for the game. */
	public void saveUserControlPosition(int platformId, int gameId, int buttonCount) {
		try {
			JSONObject all = new JSONObject();
			all.put("joystick", joystickProgress);
			all.put("buttons", buttonsProgress);
			all.put("alpha", alphaProgress);
			// Both orientation sets are written, whichever one is showing.
			all.put("h", toJson(DevicePositionCache.horizontalParams));
			all.put("v", toJson(DevicePositionCache.verticalParams));
			prefs().edit().putString(key(platformId, gameId), all.toString()).apply();
		} catch (Exception e) {
			// JSONObject.put only throws for non-finite numbers
		}
	}

	private static JSONObject toJson(HashMap<String, VisualObject> map) throws Exception {
		JSONObject o = new JSONObject();
		// A null map is written as an empty object.
		if (map != null) {
			for (Map.Entry<String, VisualObject> e : map.entrySet()) {
				o.put(e.getKey(), e.getValue().toJsonObject());
			}
		}
		return o;
	}

	/** Drops what is kept for the game's layout: default places, size and alpha again. */
	public void settingRevert(int platformId, int gameId) {
		prefs().edit().remove(key(platformId, gameId)).apply();
		DevicePositionCache.clearCache();
		joystickProgress = buttonsProgress = alphaProgress = 0;
		applyProgress();
		// The cache is empty now, so every tag gets its default place.
		ensureLayout();
		invalidate();
	}

	/** The buttons a game type shows: the first buttonCount of A to F. */
	public void setButtonByGameType(int platformId, int buttonCount) {
		// Zero or negative means 6, and anything above 6 is cut to 6; 4 shows A to D.
		this.buttonCount = buttonCount <= 0 ? 6 : Math.min(6, buttonCount);
		invalidate();
	}

	public void initPause(boolean pause) {
		this.pause = pause;
		invalidate();
	}

	public void initRepeat(boolean repeat) {
		this.repeat = repeat;
		invalidate();
	}

	public void SetCoinVisible(boolean visible) {
		coinVisible = visible;
		invalidate();
	}

	public void ShowKeyDownAllowZone(boolean show) {
		showAllowZone = show;
		invalidate();
	}

	/** The combos changed: the shown ones become the combo buttons. */
	public void comboBtnChange() {
		List<ComboSettings.ComboConfig> shown = new ArrayList<>();
		// This reloads from preferences, which also resets ComboSettings' combos in force. Combo
		// buttons follow shown order, so if only combos 2 and 4 are shown they take tags COMBO1
		// and COMBO2.
		for (ComboSettings.ComboConfig c : ComboSettings.Instance().getUserControlCombo2(platformId, gameId)) {
			if (c.enable() && c.show() && shown.size() < COMBO_TAGS.length) {
				shown.add(c);
			}
		}
		shownCombos = shown;
		invalidate();
	}

	public void setNeedDrag(boolean needDrag) {
		this.needDrag = needDrag;
		invalidate();
	}

	/** Size editing shows the two size bars (stick, buttons). */
	public void setNeedSize(boolean needSize) {
		this.needSize = needSize;
		if (needSize) {
			// The bars open at the current values, with 100 as their maximum.
			MessageDispatcher.Instance().SendMessage(MessageDefine.data_room_show_setting_seek, joystickProgress, MAX_PROGRESS);
			MessageDispatcher.Instance().SendMessage(MessageDefine.data_room_show_setting_seek2, buttonsProgress, MAX_PROGRESS);
		}
	}

	/** Alpha editing shows the third bar. */
	public void setNeedAlpha(boolean needAlpha) {
		this.needAlpha = needAlpha;
		if (needAlpha) {
			MessageDispatcher.Instance().SendMessage(MessageDefine.data_room_show_setting_seek3, alphaProgress, MAX_PROGRESS);
		}
	}

	public void settingsInit() {
		needDrag = needSize = needAlpha = false;
		// Dropping the tracked touches keeps a half-done press or drag from carrying into editing.
		releaseAll();
	}

	public void settingsEnd() {
		// Only the bars of modes that were on are hidden, so this check must run before the flags
		// are cleared.
		if (needSize) {
			MessageDispatcher.Instance().SendMessage(MessageDefine.data_room_hide_setting_seek, null, null);
			MessageDispatcher.Instance().SendMessage(MessageDefine.data_room_hide_setting_seek2, null, null);
		}
		if (needAlpha) {
			MessageDispatcher.Instance().SendMessage(MessageDefine.data_room_hide_setting_seek3, null, null);
		}
		needDrag = needSize = needAlpha = false;
		releaseAll();
		invalidate();
	}

	private void releaseAll() {
		pressed.clear();
		dragFrom.clear();
	}

	/** A settings bar moved: 0 stick size, 1 buttons size, 2 alpha. */
	public void setProgress(int progress, int bar) {
		// Any bar other than 1 or 2 is taken as the stick bar.
		if (bar == 1) {
			setButtonsScale(progress);
		} else if (bar == 2) {
			setAllAlpha(progress);
		} else {
			setJoystickScale(progress);
		}
	}

	/** 0 (the default) to 100: 1 to 2 times the default size. */
	public void setJoystickScale(int progress) {
		// 50 gives joystickScaleValue 1.5.
		joystickProgress = clamp(progress);
		applyProgress();
		invalidate();
	}

	public void setButtonsScale(int progress) {
		buttonsProgress = clamp(progress);
		applyProgress();
		invalidate();
	}

	/** 0 (the default, opaque) to 100 (a fifth of the opacity). */
	public void setAllAlpha(int progress) {
		// 50 gives deviceAlpha 0.6, and 100 gives 0.2.
		alphaProgress = clamp(progress);
		applyProgress();
		invalidate();
	}

	private static int clamp(int p) {
		return Math.max(0, Math.min(MAX_PROGRESS, p));
	}

	private void applyProgress() {
		// These statics are read by bounds() and onDraw for every tag, so a change shows on the
		// next draw.
		DevicePositionCache.joystickScaleValue = 1f + joystickProgress / (float) MAX_PROGRESS;
		DevicePositionCache.deviceScaleValue = 1f + buttonsProgress / (float) MAX_PROGRESS;
		DevicePositionCache.deviceAlpha = 1f - 0.8f * alphaProgress / MAX_PROGRESS;
	}
}
