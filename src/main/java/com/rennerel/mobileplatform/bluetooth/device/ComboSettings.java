package com.rennerel.mobileplatform.bluetooth.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.KeyEvent;

import com.rennerel.mobileplatform.bluetooth.BluetoothGlobalData;

import java.util.ArrayList;
import java.util.List;

/**
 * The combos of the combo settings (GamePlayCombFragment): BluetoothGlobalData.ComboButtonNum
 * entries per platform and game, each pressing a set of the buttons A to F together, bound to a
 * key code and, when shown, put on the on-screen pad as a combo button.
 */
public class ComboSettings {
	private static final String PREFS = "gamepad_combo";
	private static ComboSettings instance;

	/** The combos in force, as the last getUserControlCombo2 or save left them. */
	private ArrayList<ComboConfig> current = new ArrayList<>();

	public static ComboSettings Instance() {
		if (instance == null) {
			instance = new ComboSettings();
		}
		return instance;
	}

	public static class ComboConfig {
		public static final int A = 1, B = 2, C = 4, D = 8, E = 16, F = 32;
		public int enable;
		public int show;
		public int code;
		public int buttons;

		public boolean enable() {
			return enable == 1;
		}

		public boolean show() {
			return show == 1;
		}

		private void set(int bit, boolean on) {
			buttons = on ? (buttons | bit) : (buttons & ~bit);
		}

		public void setA(boolean on) { set(A, on); }
		public void setB(boolean on) { set(B, on); }
		public void setC(boolean on) { set(C, on); }
		public void setD(boolean on) { set(D, on); }
		public void setE(boolean on) { set(E, on); }
		public void setF(boolean on) { set(F, on); }

		public boolean haveA() { return (buttons & A) != 0; }
		public boolean haveB() { return (buttons & B) != 0; }
		public boolean haveC() { return (buttons & C) != 0; }
		public boolean haveD() { return (buttons & D) != 0; }
		public boolean haveE() { return (buttons & E) != 0; }
		public boolean haveF() { return (buttons & F) != 0; }

		/** The name of the bound key, "" when none. */
		public String getKeyCode() {
			if (code <= 0) {
				return "";
			}
			String name = KeyEvent.keyCodeToString(code);
			return name.startsWith("KEYCODE_") ? name.substring(8) : name;
		}

		String toSetupString() {
			return enable + "," + show + "," + code + "," + buttons;
		}

		static ComboConfig parse(String s) {
			ComboConfig c = new ComboConfig();
			String[] p = s.split(",");
			try {
				c.enable = Integer.parseInt(p[0]);
				c.show = Integer.parseInt(p[1]);
				c.code = Integer.parseInt(p[2]);
				c.buttons = Integer.parseInt(p[3]);
			} catch (RuntimeException e) {
				return new ComboConfig();
			}
			return c;
		}
	}

	private static SharedPreferences prefs() {
		Context context = BluetoothGlobalData.context;
		return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	private static String key(int platformId, int gameId) {
		return "combo_" + platformId + "_" + gameId;
	}

	/** A fresh copy of the combos kept for the game (empty ones where none is kept). */
	public ArrayList<ComboConfig> getUserControlCombo2(int platformId, int gameId) {
		ArrayList<ComboConfig> list = new ArrayList<>();
		SharedPreferences sp = prefs();
		String saved = sp == null ? null : sp.getString(key(platformId, gameId), null);
		String[] lines = saved == null ? new String[0] : saved.split(";");
		for (int i = 0; i < BluetoothGlobalData.ComboButtonNum; i++) {
			list.add(i < lines.length ? ComboConfig.parse(lines[i]) : new ComboConfig());
		}
		current = list;
		return list;
	}

	/** True when an enabled combo presses no button. */
	public static boolean checkUserControlComboConfig2Illegal(List<ComboConfig> combos) {
		if (combos == null) {
			return false;
		}
		for (ComboConfig c : combos) {
			if (c.enable() && c.buttons == 0) {
				return true;
			}
		}
		return false;
	}

	public static void saveUserControlComboConfig2(int platformId, int gameId, List<ComboConfig> combos) {
		if (combos == null) {
			return;
		}
		StringBuilder sb = new StringBuilder();
		for (ComboConfig c : combos) {
			if (sb.length() > 0) {
				sb.append(';');
			}
			sb.append(c.toSetupString());
		}
		SharedPreferences sp = prefs();
		if (sp != null) {
			sp.edit().putString(key(platformId, gameId), sb.toString()).apply();
		}
		Instance().current = new ArrayList<>(combos);
	}

	/** The combos in force. */
	public ArrayList<ComboConfig> getCurrent() {
		return current;
	}
}
