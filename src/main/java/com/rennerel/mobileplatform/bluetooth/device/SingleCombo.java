/*
 * Records which of six buttons, A to F, are selected for one combo. Turns that selection into a
 * "+"-joined label or into six comma-separated 0/1 flags, which the String constructor reads back.
 */
package com.rennerel.mobileplatform.bluetooth.device;

import java.util.ArrayList;

/**
 * A B C D E F可多选
 */

public class SingleCombo {
	public boolean aSelected, bSelected, cSelected, dSelected, eSelected, fSelected;
	
	public SingleCombo() {
		
	}
	
	/**
	 * Each argument becomes true only when it equals "1"; null or any other text gives false.
	 */
	public SingleCombo(String a, String b, String c, String d, String e, String f) {
		aSelected = s2b(a);
		bSelected = s2b(b);
		cSelected = s2b(c);
		dSelected = s2b(d);
		eSelected = s2b(e);
		fSelected = s2b(f);
	}
	
	/**
	 * Adds the selected letters in fixed A to F order, so a and c selected gives "A+C", and
	 * nothing selected gives "".
	 */
	public String getComboString() {
		ArrayList<String> names = new ArrayList<>();
		
		if (aSelected) {
			names.add("A");
		}
		if (bSelected) {
			names.add("B");
		}
		if (cSelected) {
			names.add("C");
		}
		if (dSelected) {
			names.add("D");
		}
		if (eSelected) {
			names.add("E");
		}
		if (fSelected) {
			names.add("F");
		}
		
		String showStr = "";
		int size = names.size();
		if (size > 0) {
			for (int i=0; i<size; i++) {
				if (i == 0) {
					showStr += names.get(i);
				} else {
					showStr += ("+" + names.get(i));
				}
			}
		}
		return showStr;
	}
	
	/**
	 * True when at least one flag is set.
	 */
	public boolean needDelete() {
		return aSelected || bSelected || cSelected
				|| dSelected || eSelected || fSelected;
	}
	
	public void deleteAll() {
		aSelected = false;
		bSelected = false;
		cSelected = false;
		dSelected = false;
		eSelected = false;
		fSelected = false;
	}
	
	protected String b2s(boolean value) {
		return value ? "1" : "0";
	}
	
	protected boolean s2b(String str) {
		return "1".equals(str);
	}
	
	public static String toEmptySetupString() {
		return "0,0,0,0,0,0";
	}
	
	public String toSetupString() {
		return b2s(aSelected) + ","
				+ b2s(bSelected) + ","
				+ b2s(cSelected) + ","
				+ b2s(dSelected) + ","
				+ b2s(eSelected) + ","
				+ b2s(fSelected);
	}
}
