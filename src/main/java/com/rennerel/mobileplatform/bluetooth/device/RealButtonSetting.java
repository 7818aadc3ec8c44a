package com.rennerel.mobileplatform.bluetooth.device;

/**
 * The key codes of a real (hardware) pad bound to the twelve buttons of the control settings, in
 * the order of GamePlayCtrlFragment's labels: up, down, left, right, select, start, A to F. It is
 * kept as one line of twelve comma-separated values in the control setting saves.
 */
public class RealButtonSetting implements Cloneable {
	public static final int COUNT = 12;
	public String[] keys = new String[COUNT];

	public RealButtonSetting() {
		for (int i = 0; i < COUNT; i++) {
			keys[i] = "0";
		}
	}

	public void setRealSetting(String up, String down, String left, String right, String select,
			String start, String a, String b, String c, String d, String e, String f) {
		String[] values = { up, down, left, right, select, start, a, b, c, d, e, f };
		for (int i = 0; i < COUNT; i++) {
			keys[i] = values[i] == null ? "0" : values[i].trim();
		}
	}

	public static String toEmptySetupString() {
		return "0,0,0,0,0,0,0,0,0,0,0,0";
	}

	public String toSetupString() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < COUNT; i++) {
			if (i > 0) {
				sb.append(',');
			}
			sb.append(keys[i]);
		}
		return sb.toString();
	}

	@Override
	public RealButtonSetting clone() {
		RealButtonSetting copy = new RealButtonSetting();
		System.arraycopy(keys, 0, copy.keys, 0, COUNT);
		return copy;
	}
}
