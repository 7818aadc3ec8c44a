/*
 * Holds shared static layout state for an on-screen controller. Two maps link a button tag to a
 * VisualObject: one for landscape (horizontal) and one for portrait (vertical). Four SingleCombo
 * selections are kept alongside them, keyed "A" to "D". Both layout maps start null and are
 * created by the add methods. clearCache drops them, so the has...Cache checks report false and
 * the has...Changed checks report true until the maps are refilled. The add methods insert, the
 * modify methods overwrite in place, the has...Cache methods test that all seventeen tags are
 * present and filled, and the has...Changed methods compare coordinates with what is stored.
 */
package com.rennerel.mobileplatform.bluetooth.device;

import java.util.HashMap;

/**
 * 缓存各个按钮坐标。
 */
public class  DevicePositionCache {
	/**
	 * 蓝牙遥控器标识常量
	 */
	public static String DEVICE_TAG_A = "A";
	/**
	 * These strings are the keys of both maps and the seventeen tags that hasHorizontalCache and
	 * hasVerticalCache require. The fields are not final, so reassigning one changes which key
	 * later lookups use.
	 */
	public static String DEVICE_TAG_B = "B";
	public static String DEVICE_TAG_C = "C";
	public static String DEVICE_TAG_D = "D";
	public static String DEVICE_TAG_E = "E";
	public static String DEVICE_TAG_F = "F";
	/**
	 * The constant names count combos from 1 while their string values count from 0, so
	 * DEVICE_TAG_COMBO1 is the key "Combo0" and DEVICE_TAG_COMBO6 is "Combo5".
	 */
	public static String DEVICE_TAG_COMBO1 = "Combo0";
	public static String DEVICE_TAG_COMBO2 = "Combo1";
	public static String DEVICE_TAG_COMBO3 = "Combo2";
	public static String DEVICE_TAG_COMBO4 = "Combo3";
	public static String DEVICE_TAG_JOY = "Joy";
	public static String DEVICE_TAG_START = "Start";
	public static String DEVICE_TAG_ICONSTART = "IconStart";
	public static String DEVICE_TAG_COMBO5 = "Combo4";
	public static String DEVICE_TAG_COMBO6 = "Combo5";
	public static String DEVICE_TAG_PAUSE = "Pause";
	public static String DEVICE_TAG_REPEAT = "Repeat";//加速连发模式

	public static float deviceAlpha = 1f;

	public static float deviceScaleValue = 1F;
	public static float joystickScaleValue = 1.0F;
	public static float joystickHandlerScaleValue = 0.8F;

	/**
	 * Each map is null until its first add call. A null map and a missing key both make the lookup
	 * methods return null.
	 */
	public static HashMap<String, VisualObject> horizontalParams;
	public static HashMap<String, VisualObject> verticalParams;

	/**
	 * 清除Map缓存
	 */
	public static void clearCache() {
		// The maps are set to null rather than emptied, so the next add call creates a fresh map.
		// Combo selections and scale values are left unchanged.
		horizontalParams = null;
		verticalParams = null;
	}

	/**
	 * Inserts only when the tag has no entry yet; a second call with the same tag is ignored, so
	 * replacing values must go through modifyHorizontalKValue. The map keeps the caller's object
	 * itself, so later changes the caller makes to it show up in the cache.
	 */
	public static void addHorizontalParam(String device, VisualObject params) {
		if (horizontalParams == null) {
			horizontalParams = new HashMap<>();
		}
		if (horizontalParams.get(device) == null) {
			horizontalParams.put(device, params);
		}
	}

	public static VisualObject getHorizontalParamByDevice(String device) {
		return horizontalParams == null ? null : horizontalParams
				.get(device);
	}

	/**
	 * Returns true only when the map exists and all seventeen tags map to a VisualObject whose
	 * isNotEmpty holds, meaning all nine of its fields are non-zero. One missing tag or one zero
	 * field, such as a button at x = 0, makes the whole result false.
	 */
	public static boolean hasHorizontalCache() {
		boolean hasCache = horizontalParams != null;
		VisualObject joyPar = getHorizontalParamByDevice(DEVICE_TAG_JOY);
		boolean hasJoy = (joyPar != null) && (joyPar.isNotEmpty());

		VisualObject aPar = getHorizontalParamByDevice(DEVICE_TAG_A);
		boolean hasA = (aPar != null) && (aPar.isNotEmpty());

		VisualObject bPar = getHorizontalParamByDevice(DEVICE_TAG_B);
		boolean hasB = (bPar != null) && (bPar.isNotEmpty());

		VisualObject cPar = getHorizontalParamByDevice(DEVICE_TAG_C);
		boolean hasC = (cPar != null) && (cPar.isNotEmpty());

		VisualObject dPar = getHorizontalParamByDevice(DEVICE_TAG_D);
		boolean hasD = (dPar != null) && (dPar.isNotEmpty());

		VisualObject ePar = getHorizontalParamByDevice(DEVICE_TAG_E);
		boolean hasE = (ePar != null) && (ePar.isNotEmpty());

		VisualObject fPar = getHorizontalParamByDevice(DEVICE_TAG_F);
		boolean hasF = (fPar != null) && (fPar.isNotEmpty());

		VisualObject startPar = getHorizontalParamByDevice(DEVICE_TAG_START);
		boolean hasStart = (startPar != null) && (startPar.isNotEmpty());

		VisualObject startIconPar = getHorizontalParamByDevice(DEVICE_TAG_ICONSTART);
		boolean hasStartIcon = (startIconPar != null) && (startIconPar.isNotEmpty());

		VisualObject comboPar1 = getHorizontalParamByDevice(DEVICE_TAG_COMBO1);
		boolean hasCombo1 = (comboPar1 != null) && (comboPar1.isNotEmpty());

		VisualObject comboPar2 = getHorizontalParamByDevice(DEVICE_TAG_COMBO2);
		boolean hasCombo2 = (comboPar2 != null) && (comboPar2.isNotEmpty());

		VisualObject comboPar3 = getHorizontalParamByDevice(DEVICE_TAG_COMBO3);
		boolean hasCombo3 = (comboPar3 != null) && (comboPar3.isNotEmpty());

		VisualObject comboPar4 = getHorizontalParamByDevice(DEVICE_TAG_COMBO4);
		boolean hasCombo4 = (comboPar4 != null) && (comboPar4.isNotEmpty());

		VisualObject comboPar5 = getHorizontalParamByDevice(DEVICE_TAG_COMBO5);
		boolean hasCombo5 = (comboPar5 != null) && (comboPar5.isNotEmpty());


		VisualObject comboPar6 = getHorizontalParamByDevice(DEVICE_TAG_COMBO6);
		boolean hasCombo6 = (comboPar6 != null) && (comboPar6.isNotEmpty());
		VisualObject pausePar = getHorizontalParamByDevice(DEVICE_TAG_PAUSE);
		boolean hasPause = (pausePar != null) && (pausePar.isNotEmpty());

		VisualObject repeatPar = getHorizontalParamByDevice(DEVICE_TAG_REPEAT);
		boolean hasRepeat = (repeatPar != null) && (repeatPar.isNotEmpty());

		return (hasCache) && (hasJoy) && (hasA) && (hasB) && (hasC) && (hasD)
				&& (hasE) && (hasF) && hasStart  && hasStartIcon && hasCombo1 && hasCombo2
				&& hasCombo3 && hasCombo4 && hasCombo5 && hasCombo6  && hasPause && hasRepeat;
	}

	/**
	 * Reports a change when there is no map, no entry for the key, or the stored x/y differ from
	 * the arguments. Only position is compared, not size. Example: stored (100, 200) called with
	 * (100, 201) gives true; with (100, 200) it gives false.
	 */
	public static boolean hasHorizontalChanged(String key, int pointX,
			int pointY) {
		if (horizontalParams == null) {
			return true;
		}

		VisualObject bs = getHorizontalParamByDevice(key);
		if ((bs == null) || (!bs.equalOf(pointX, pointY))) {
			return true;
		}

		return false;
	}

	/**
	 * Moves only x and y of the stored object in place. An unknown tag is ignored, whereas
	 * modifyHorizontalKValue would add it.
	 */
	public static void modifyHorizontalParam(String point, int pointx,
			int pointy) {
		VisualObject bs = getHorizontalParamByDevice(point);
		if (bs != null) {
			bs.x = pointx;
			bs.y = pointy;
		}
	}

	/**
	 * When the tag exists, copies all nine fields into the cached object instead of replacing it,
	 * so code holding that object sees the new values and bs itself is not stored. When the tag is
	 * absent, bs itself is inserted. A null bs does nothing.
	 */
	public static void modifyHorizontalKValue(String point, VisualObject bs) {
		if (bs == null) {
			return;
		}
		VisualObject btn = getHorizontalParamByDevice(point);
		if (btn != null) {
			btn.x = bs.x;
			btn.y = bs.y;
			btn.width = bs.width;
			btn.height = bs.height;
			btn.adjustWidth = bs.adjustWidth;
			btn.adjustHeight = bs.adjustHeight;
			btn.offsetY = bs.offsetY;
			btn.subRatio = bs.subRatio;
			btn.outRatio = bs.outRatio;
		} else {
			addHorizontalParam(point, bs);
		}
	}
	
	/**
	 * Same insert-if-absent rule as addHorizontalParam, applied to the portrait map.
	 */
	public static void addVerticalParam(String device, VisualObject params) {
		if (verticalParams == null) {
			verticalParams = new HashMap<>();
		}
		if (verticalParams.get(device) == null) {
			verticalParams.put(device, params);
		}
	}

	public static VisualObject getVerticalParamByDevice(String device) {
		return verticalParams == null ? null : verticalParams
				.get(device);
	}

	/**
	 * Portrait counterpart of hasHorizontalCache, with the same seventeen tags and the same
	 * all-nine-fields-non-zero test.
	 */
	public static boolean hasVerticalCache() {
		boolean hasCache = verticalParams != null;
		VisualObject joyPar = getVerticalParamByDevice(DEVICE_TAG_JOY);
		boolean hasJoy = (joyPar != null) && (joyPar.isNotEmpty());

		VisualObject aPar = getVerticalParamByDevice(DEVICE_TAG_A);
		boolean hasA = (aPar != null) && (aPar.isNotEmpty());

		VisualObject bPar = getVerticalParamByDevice(DEVICE_TAG_B);
		boolean hasB = (bPar != null) && (bPar.isNotEmpty());

		VisualObject cPar = getVerticalParamByDevice(DEVICE_TAG_C);
		boolean hasC = (cPar != null) && (cPar.isNotEmpty());

		VisualObject dPar = getVerticalParamByDevice(DEVICE_TAG_D);
		boolean hasD = (dPar != null) && (dPar.isNotEmpty());

		VisualObject ePar = getVerticalParamByDevice(DEVICE_TAG_E);
		boolean hasE = (ePar != null) && (ePar.isNotEmpty());

		VisualObject fPar = getVerticalParamByDevice(DEVICE_TAG_F);
		boolean hasF = (fPar != null) && (fPar.isNotEmpty());

		VisualObject startPar = getVerticalParamByDevice(DEVICE_TAG_START);
		boolean hasStart = (startPar != null) && (startPar.isNotEmpty());

		VisualObject startIconPar = getVerticalParamByDevice(DEVICE_TAG_ICONSTART);
		boolean hasStartIcon = (startIconPar != null) && (startIconPar.isNotEmpty());

		VisualObject comboPar1 = getVerticalParamByDevice(DEVICE_TAG_COMBO1);
		boolean hasCombo1 = (comboPar1 != null) && (comboPar1.isNotEmpty());

		VisualObject comboPar2 = getVerticalParamByDevice(DEVICE_TAG_COMBO2);
		boolean hasCombo2 = (comboPar2 != null) && (comboPar2.isNotEmpty());

		VisualObject comboPar3 = getVerticalParamByDevice(DEVICE_TAG_COMBO3);
		boolean hasCombo3 = (comboPar3 != null) && (comboPar3.isNotEmpty());

		VisualObject comboPar4 = getVerticalParamByDevice(DEVICE_TAG_COMBO4);
		boolean hasCombo4 = (comboPar4 != null) && (comboPar4.isNotEmpty());

		VisualObject comboPar5 = getVerticalParamByDevice(DEVICE_TAG_COMBO5);
		boolean hasCombo5 = (comboPar5 != null) && (comboPar5.isNotEmpty());

		VisualObject comboPar6 = getVerticalParamByDevice(DEVICE_TAG_COMBO6);
		boolean hasCombo6 = (comboPar6 != null) && (comboPar6.isNotEmpty());

		VisualObject pausePar = getVerticalParamByDevice(DEVICE_TAG_PAUSE);
		boolean hasPause = (pausePar != null) && (pausePar.isNotEmpty());

		VisualObject repeatPar = getVerticalParamByDevice(DEVICE_TAG_REPEAT);
		boolean hasRepeat = (repeatPar != null) && (repeatPar.isNotEmpty());

		return (hasCache) && (hasJoy) && (hasA) && (hasB) && (hasC) && (hasD)
				&& (hasE) && (hasF) && hasStart  && hasStartIcon && hasCombo1 && hasCombo2
				&& hasCombo3 && hasCombo4 && hasCombo5 && hasCombo6  && hasPause && hasRepeat;
	}

	/**
	 * Same rule as hasHorizontalChanged, checked against the portrait map.
	 */
	public static boolean hasVerticalChanged(String key, int pointX,
			int pointY) {
		if (verticalParams == null) {
			return true;
		}

		VisualObject bs = getVerticalParamByDevice(key);
		if ((bs == null) || (!bs.equalOf(pointX, pointY))) {
			return true;
		}

		return false;
	}

	/**
	 * Moves an existing portrait entry in place; unknown tags are ignored.
	 */
	public static void modifyVerticalParam(String point, int pointx,
			int pointy) {
		VisualObject bs = getVerticalParamByDevice(point);
		if (bs != null) {
			bs.x = pointx;
			bs.y = pointy;
		}
	}

	/**
	 * Portrait counterpart of modifyHorizontalKValue: merges into the existing entry, or inserts
	 * bs when the tag is absent.
	 */
	public static void modifyVerticalKValue(String point, VisualObject bs) {
		if (bs == null) {
			return;
		}
		VisualObject btn = getVerticalParamByDevice(point);
		if (btn != null) {
			btn.x = bs.x;
			btn.y = bs.y;
			btn.width = bs.width;
			btn.height = bs.height;
			btn.adjustWidth = bs.adjustWidth;
			btn.adjustHeight = bs.adjustHeight;
			btn.offsetY = bs.offsetY;
			btn.subRatio = bs.subRatio;
			btn.outRatio = bs.outRatio;
		} else {
			addVerticalParam(point, bs);
		}
	}

	/**
	 * 根据不同模式，返回参数数据
	 * @param orientation 0 为横屏，其他为竖屏
	 * @param point
	 * @return
	 */
	public static VisualObject getParamByTypeDevice(int orientation, String point) {
		// Only the value 0 selects landscape; any other value, such as 1 or -1, reads the portrait
		// map.
		if (orientation == 0) {
			return getHorizontalParamByDevice(point);
		}
		return getVerticalParamByDevice(point);
	}

	public static RealButtonSetting realButtonSetting = new RealButtonSetting();

	/**
	 * 根据Map<String, SingleCombo>中存放的键获取值
	 */
	public static String FIRST_COMBO_BUTTON = "A";		//第一个
	/**
	 * Keys of comboButtons. They hold the same strings as DEVICE_TAG_A to DEVICE_TAG_D but live in
	 * a separate map, so they never clash with layout entries.
	 */
	public static String SECOND_COMBO_BUTTON = "B";		//第二个
	public static String THIRD_COMBO_BUTTON = "C";		//第三个
	public static String FORTH_COMBO_BUTTON = "D";		//第四个

	/**
	 * Null until a combo accessor calls init, which fills it with four SingleCombo objects, all
	 * flags false. No method here adds other keys or removes these four.
	 */
	public static HashMap<String,SingleCombo> comboButtons = null;

	/**
	 * Called only when comboButtons is null; calling it again would replace the four objects and
	 * lose their selections.
	 */
	private static void init() {
		comboButtons = new HashMap<>();
		comboButtons.put(FIRST_COMBO_BUTTON, new SingleCombo());
		comboButtons.put(SECOND_COMBO_BUTTON, new SingleCombo());
		comboButtons.put(THIRD_COMBO_BUTTON, new SingleCombo());
		comboButtons.put(FORTH_COMBO_BUTTON, new SingleCombo());
	}

	/**
	 * Returns the live cached object, so changing its flags changes the cache. Any key other than
	 * the four combo keys gives null.
	 */
	public static SingleCombo getSingleComboByKey(String key){
		if(comboButtons == null){
			init();
		}
		return comboButtons.get(key);
	}

	/**
	 * Precondition: key is one of FIRST_COMBO_BUTTON to FORTH_COMBO_BUTTON, because the looked-up
	 * entry is written to directly.
	 */
	public static void setSingleComboByKey(String key,boolean a,boolean b,boolean c,boolean d,boolean e,boolean f){
		if(comboButtons == null){
			init();
		}
		SingleCombo cboItem = comboButtons.get(key);
		cboItem.aSelected = a;
		cboItem.bSelected = b;
		cboItem.cSelected = c;
		cboItem.dSelected = d;
		cboItem.eSelected = e;
		cboItem.fSelected = f;
	}

	/**
	 * Copies the six flags into the cached object rather than storing cboItem, so the argument
	 * stays separate from the cache. A null item or an unknown key leaves everything unchanged.
	 */
	public static void setSingleCombo(String key, SingleCombo cboItem){
		if(cboItem == null){
			return;
		}
		if(comboButtons == null){
			init();
		}
		SingleCombo singleCombo = comboButtons.get(key);
		if(singleCombo == null){
			return;
		}
		singleCombo.aSelected = cboItem.aSelected;
		singleCombo.bSelected = cboItem.bSelected;
		singleCombo.cSelected = cboItem.cSelected;
		singleCombo.dSelected = cboItem.dSelected;
		singleCombo.eSelected = cboItem.eSelected;
		singleCombo.fSelected = cboItem.fSelected;
	}

	/**
	 * Parameters are grouped by combo: c1X to c6X become flags a to f of combo X. Example: c2B
	 * sets bSelected of the SECOND_COMBO_BUTTON entry, and c6D sets fSelected of the
	 * FORTH_COMBO_BUTTON entry.
	 */
	public static void setAllCombo(boolean c1A, boolean c2A, boolean c3A, boolean c4A, boolean c5A, boolean c6A
			, boolean c1B, boolean c2B, boolean c3B, boolean c4B, boolean c5B, boolean c6B
			, boolean c1C, boolean c2C, boolean c3C, boolean c4C, boolean c5C, boolean c6C
			, boolean c1D, boolean c2D, boolean c3D, boolean c4D, boolean c5D, boolean c6D) {
		if(comboButtons == null){
			init();
		}
		SingleCombo cboItem = comboButtons.get(FIRST_COMBO_BUTTON);
		cboItem.aSelected = c1A;
		cboItem.bSelected = c2A;
		cboItem.cSelected = c3A;
		cboItem.dSelected = c4A;
		cboItem.eSelected = c5A;
		cboItem.fSelected = c6A;

		cboItem = comboButtons.get(SECOND_COMBO_BUTTON);
		cboItem.aSelected = c1B;
		cboItem.bSelected = c2B;
		cboItem.cSelected = c3B;
		cboItem.dSelected = c4B;
		cboItem.eSelected = c5B;
		cboItem.fSelected = c6B;

		cboItem = comboButtons.get(THIRD_COMBO_BUTTON);
		cboItem.aSelected = c1C;
		cboItem.bSelected = c2C;
		cboItem.cSelected = c3C;
		cboItem.dSelected = c4C;
		cboItem.eSelected = c5C;
		cboItem.fSelected = c6C;

		cboItem = comboButtons.get(FORTH_COMBO_BUTTON);
		cboItem.aSelected = c1D;
		cboItem.bSelected = c2D;
		cboItem.cSelected = c3D;
		cboItem.dSelected = c4D;
		cboItem.eSelected = c5D;
		cboItem.fSelected = c6D;
	}

}
