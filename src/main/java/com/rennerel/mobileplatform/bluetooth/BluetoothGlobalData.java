/*
 * Holds process-wide static state for the Bluetooth screens: request and event codes, the server
 * component that DiscoverModeActivity checks for, and the client/server mode flag. It also keeps a
 * list of known device addresses, a switch counter and joystick sizes derived from the screen.
 * Values live in static fields, so they persist across activities until reset or until the process
 * ends.
 */
package com.rennerel.mobileplatform.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.rennerel.tvplatform.bluetooth.core.BluetoothService;
import com.rennerel.tvplatform.bluetooth.core.ConnectWorker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

public class BluetoothGlobalData {
	public static enum SettingType{
		VisualButton,ComboButton, RealButton, ViewSetting, BaseSetting
	}
	
	//server host name
	public static final String SERVER_HOST = "00:00:5E:00:53:01";
	//class name in server
	public static final String CLASS_NAME = "VisualSearchServerActivity";
	//package name in server
	public static final String PACKAGE_NAME = "com.rennerel.mobileplatform.bluetooth";
	//discover mode flag 
	public static final int DISCOVER_MODE = 35;
	
	//bluetooth service result code
	public static final int SUCCESS = 0;
	public static final int FAILURE = 1;
	
	//bluetooth service event codes
	public	static final int CONN_SERVICE_READY =	1;
	public static final int INCOMING_CONN = 2; 
	public static final int MAX_CONN_REACHED = 3;
	public static final int MESSAGE_RECEIVED = 4;
	public static final int CONN_LOST = 5;
	public static final int MAX_SUPPORTED = 8;
	
	public static String SERVER_MODE = "servermode";
	public static String CLIENT_MODE = "clientmode";
	/**
	 * Null until BluetoothGamepad.waitBeConnected sets it to CLIENT_MODE.
	 */
	public static String START_MODE = null;
	
	private static HashMap<String, Activity> activityMap = new HashMap<String, Activity>();
	
	public static void removeActivity(String key){
		if (activityMap.containsKey(key)){
			activityMap.remove(key);
		}
	}
	
	/**
	 * Duplicates are allowed, and removeDevice removes only the first matching entry. getDevices
	 * hands out this live list rather than a copy, so changes made by callers affect every user.
	 */
	private static ArrayList<String> mBtDeviceAddresses = new ArrayList<String>();
	
	public static void addDevice(String host_){
		mBtDeviceAddresses.add(host_);
	}
	
	public static boolean containsDevice(String host_){
		return mBtDeviceAddresses.contains(host_);
	}
	
	public static void removeDevice(String host_){
		mBtDeviceAddresses.remove(host_);
	}
	
	public static void resetDevice(){
		mBtDeviceAddresses.clear();
	}
	
	public static ArrayList<String> getDevices(){
		return mBtDeviceAddresses;
	}
	public static Context context = null;
	
	public static int screenWidth = 0;
	public static int screenHeight = 0;
	public static int[] joystickParams = { 0, 0 };
	public static String cdv = "";
	public static void showDebug(final String debug){
	}
	
	public static BluetoothService bluetoothService = null;
	public static BluetoothDevice bluetoothDevice = null;
	public static ConnectWorker cw = null;
	
	public static String ServerID = "SERVER";
	public static UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	public static int MAX_SWITCH_COUNT = 10;
	public static int CURRENT_SWITCH_COUNT = 0;
	public static int BackViewRatio = 20;
	public static int DeadZoneRatio = 30;
	public static int KeyDownAllowZoneRatio = 200;
	public static int ComboButtonNum = 8;
	
	public static void resetSwitch(){
		CURRENT_SWITCH_COUNT = 0;
	}
	
	/**
	 * True once the counter has reached MAX_SWITCH_COUNT; with the default of 10, that is after
	 * ten increments. resetSwitch starts the count over.
	 */
	public static boolean needSwitch(){
		if (CURRENT_SWITCH_COUNT >= MAX_SWITCH_COUNT) {
			return true;
		}
		return false;
	}
	
	/**
	 * Stores the shorter side as width and the longer as height, so both orientations give the
	 * same result: 1920x1080 and 1080x1920 both give width 1080 and height 1920.
	 */
	public static void initScreenParams(int dragViewFrameWidth, int dragViewFrameHeight) {
		screenWidth = Math.min(dragViewFrameWidth, dragViewFrameHeight);
		screenHeight = Math.max(dragViewFrameWidth, dragViewFrameHeight);
		initViewParams();
	}
	
	public static void initViewParams() {
		// With width 1080 and height 1920, maxSize is min(108, 192) = 108, giving joystick sizes
		// 162 and 108; integer division drops any fraction.
		int maxSize = Math.min(screenWidth / 10, screenHeight / 10);
		BluetoothGlobalData.joystickParams[0] = maxSize * 3 / 2;
		BluetoothGlobalData.joystickParams[1] = maxSize * 2 / 2;
	}
}
