/*
 * Describes one button's rectangle and sizing values as nine int fields. Converts them to a
 * nine-part comma string, to a JSONObject with short keys, and back from that JSON.
 */
package com.rennerel.mobileplatform.bluetooth.device;

import org.json.JSONObject;

/**
 * 用于描述一个可见的按钮区域，包括左上角的x,y坐标、图片的宽度、高度等信息
 */
public class VisualObject {
	public int x;
	public int y;
	public int width;
	public int height;
	public int adjustWidth;// 相对调整后的宽度
	public int adjustHeight;// 相对调整后的高度
	public int offsetY;
	public int subRatio;
	public int outRatio;
	
	public VisualObject(int x, int y, int width, int height, int adjustWidth, int adjustHeight) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.adjustWidth = adjustWidth;
		this.adjustHeight = adjustHeight;
		offsetY = 0;
		subRatio = 0;
		outRatio = 0;
	}
	
	public VisualObject(int x, int y, int width, int height, int adjustWidth, int adjustHeight, int offsetY) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.adjustWidth = adjustWidth;
		this.adjustHeight = adjustHeight;
		this.offsetY = offsetY;
		subRatio = 0;
		outRatio = 0;
	}
	
	public VisualObject(int x, int y, int width, int height, int adjustWidth, int adjustHeight, int offsetY,
			int subRatio, int outRatio) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.adjustWidth = adjustWidth;
		this.adjustHeight = adjustHeight;
		this.offsetY = offsetY;
		this.subRatio = subRatio;
		this.outRatio = outRatio;
	}

	public boolean equalOf(int px, int py) {
		return ((this.x == px) && (this.y == py));
	}

	/**
	 * All nine fields must be non-zero, including offsetY, subRatio and outRatio. The six- and
	 * seven-argument constructors set some of these to 0, so objects built with them always count
	 * as empty.
	 */
	public boolean isNotEmpty() {
		return (this.x != 0 && this.y != 0 && this.width != 0 && this.height != 0
				&& this.adjustWidth != 0 && this.adjustHeight != 0 && this.offsetY != 0
				&& this.subRatio != 0 && this.outRatio != 0);
	}

	public static String toEmptySetupString() {
		return "0,0,0,0,0,0,0,0,0";
	}
	
	public String toSetupString() {
		return x + "," + y + "," + width + "," + height + ","
				+ adjustWidth + "," + adjustHeight + "," + offsetY + ","
				+ subRatio + "," + outRatio;
	}
	
	/**
	 * Prints only the first six fields; offsetY, subRatio and outRatio are left out.
	 */
	@Override
	public String toString() {
		return "[x = " + x + ", y = " + y
				+ ", width = " + width
				+ ", height = " + height
				+ ", adjustWidth = " + adjustWidth
				+ ", adjustHeight = " + adjustHeight + "]";
	}
	
	/**
	 * Uses the short key names that parseFromJsonObject reads back. An exception from put is
	 * swallowed, so the result may hold only the keys written before the failure.
	 */
	public JSONObject toJsonObject() {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("x", x);
			jsonObj.put("y", y);
			jsonObj.put("w", width);
			jsonObj.put("h", height);
			jsonObj.put("aw", adjustWidth);
			jsonObj.put("ah", adjustHeight);
			jsonObj.put("off", offsetY);
			jsonObj.put("sub", subRatio);
			jsonObj.put("out", outRatio);
		} catch (Throwable e) {
			// ignore error
		}
		return jsonObj;
	}
	
	/**
	 * optInt gives 0 for a missing or non-numeric key, so partial JSON still yields an object. Its
	 * zero fields then make isNotEmpty return false.
	 */
	public static VisualObject parseFromJsonObject(JSONObject jsonObj) {
		if (jsonObj == null) {
			return null;
		}
		int x = jsonObj.optInt("x");
		int y = jsonObj.optInt("y");
		int w = jsonObj.optInt("w");
		int h = jsonObj.optInt("h");
		int aw = jsonObj.optInt("aw");
		int ah = jsonObj.optInt("ah");
		int offsetY = jsonObj.optInt("off");
		int subRatio = jsonObj.optInt("sub");
		int outRatio = jsonObj.optInt("out");
		return new VisualObject(x, y, w, h, aw, ah, offsetY, subRatio, outRatio);
	}
}
