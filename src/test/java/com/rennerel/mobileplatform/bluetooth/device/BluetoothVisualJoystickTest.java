/*
 * Checks that the on-screen pad and the saved key map set and clear input bits for slot 0, which
 * InputManager.getJoyInput(0) reads back. setUp clears slot 0's static input arrays, lays the pad
 * out at 1280×720 and configures it. touch and secondFinger then press at the centre of a
 * control's box, as taken from DevicePositionCache. The touch tests check that a bit is held only
 * while its button is pressed, including when repeat is toggled by a second finger. The key-map
 * test saves a changed key for one game and reads it back through CtrlSettings. It also checks
 * that another game still gets the default key and that a key press on the pad sets the mapped
 * bit.
 */
package com.rennerel.mobileplatform.bluetooth.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.rennerel.mobileplatform.bluetooth.BluetoothGlobalData;
import com.rennerel.mobileplatform.bluetooth.BluetoothProtocolDefine;
import com.rennerel.mobileplatform.input.InputManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The on-screen pad's touches and the control settings' key map reach slot 0. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothVisualJoystickTest {
	private BluetoothVisualJoystick pad;

	@Before
	public void setUp() {
		// These input arrays are static and would otherwise carry bits over from an earlier test.
		BluetoothProtocolDefine.input_[0] = 0;
		BluetoothProtocolDefine.repeat_input_[0] = 0;
		pad = new BluetoothVisualJoystick(RuntimeEnvironment.getApplication());
		// A fixed size lays the pad out, so the cached control boxes have places to be hit.
		pad.layout(0, 0, 1280, 720);
		pad.setUserControlConfig(0, 1);
		pad.setButtonByGameType(0, 6);
	}

	private void touch(int action, String tag) {
		// Touches the middle of the control's box; for example, x 100 and width 80 give x 140.
		VisualObject o = DevicePositionCache.getHorizontalParamByDevice(tag);
		long t = SystemClock.uptimeMillis();
		pad.onTouchEvent(MotionEvent.obtain(t, t, action, o.x + o.width / 2f, o.y + o.height / 2f, 0));
	}

	/** A second finger (pointer 1) goes down or up on tag while the first stays where it is. */
	private void secondFinger(int action, String tag) {
		VisualObject o = DevicePositionCache.getHorizontalParamByDevice(tag);
		// The second pointer has id 1 and sits at the control's centre, while the first pointer
		// keeps default properties and coordinates.
		MotionEvent.PointerProperties[] ids = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		MotionEvent.PointerCoords[] at = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		ids[1].id = 1;
		at[1].x = o.x + o.width / 2f;
		at[1].y = o.y + o.height / 2f;
		long t = SystemClock.uptimeMillis();
		// The pointer index goes into the action's high bits; for example, ACTION_POINTER_DOWN 5
		// with index 1 is 5 | 256 = 261, and the pointer count passed is 2.
		pad.onTouchEvent(MotionEvent.obtain(t, t, action | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	private boolean bit(int b) {
		// Tests one bit of slot 0's input; for example, bit 3 is the mask 8.
		return (InputManager.getJoyInput(0) & (1 << b)) != 0;
	}

	@Test
	public void pressOnPadButtonSetsItsBitUntilReleased() {
		touch(MotionEvent.ACTION_DOWN, DevicePositionCache.DEVICE_TAG_B);
		assertTrue(bit(BluetoothProtocolDefine.JOYPAD_B));
		// B's bit is the only bit set, so the press lit no other button.
		assertEquals(1 << BluetoothProtocolDefine.JOYPAD_B, InputManager.getJoyInput(0));
		touch(MotionEvent.ACTION_UP, DevicePositionCache.DEVICE_TAG_B);
		assertEquals(0, InputManager.getJoyInput(0));
	}

	@Test
	public void buttonHeldWhileRepeatIsToggledIsReleased() {
		touch(MotionEvent.ACTION_DOWN, DevicePositionCache.DEVICE_TAG_B);
		secondFinger(MotionEvent.ACTION_POINTER_DOWN, DevicePositionCache.DEVICE_TAG_REPEAT);
		secondFinger(MotionEvent.ACTION_POINTER_UP, DevicePositionCache.DEVICE_TAG_REPEAT);
		touch(MotionEvent.ACTION_UP, DevicePositionCache.DEVICE_TAG_B);
		assertEquals(0, InputManager.getJoyInput(0));
	}

	@Test
	public void savedKeyMapIsReadBackAndDrivesThePad() {
		// The application context is set before the CtrlSettings calls below.
		BluetoothGlobalData.context = RuntimeEnvironment.getApplication();
		// Loads the key map for these arguments into temp_ctrl_config, where one entry is changed
		// and then saved.
		CtrlSettings.getUserControlCtrl(2, 42, 6);
		CtrlSettings.temp_ctrl_config[6] = KeyEvent.KEYCODE_Z; // slot 6: button A
		CtrlSettings.SaveCtrlSetting(2, 42);

		// A different second argument loads the defaults, so the saved change applies only to its
		// own game.
		CtrlSettings.getUserControlCtrl(2, 7, 6); // another game keeps the defaults
		assertEquals(KeyEvent.KEYCODE_BUTTON_A, CtrlSettings.temp_ctrl_config[6]);

		CtrlSettings.getUserControlCtrl(2, 42, 6);
		assertEquals(KeyEvent.KEYCODE_Z, CtrlSettings.temp_ctrl_config[6]);
		// The pad reports the key as handled and sets the bit that the saved map gives it.
		assertTrue(pad.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_Z)));
		assertTrue(bit(BluetoothProtocolDefine.JOYPAD_A));
		pad.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_Z));
		// Releasing the key clears the bit again.
		assertEquals(0, InputManager.getJoyInput(0));
	}
}
