/*
 * Defines the joypad button indices used by the Bluetooth protocol: sixteen distinct values from 0
 * to 15, matching JOYPAD_INPUT_MAX. It also holds two shared two-element input arrays.
 */
package com.rennerel.mobileplatform.bluetooth;

public class BluetoothProtocolDefine {
	public static int JOYPAD_INPUT_MAX			=	8+8;
	public static volatile int[] input_=new int[2];
	public static volatile int[] repeat_input_=new int[2];
	public static int JOYPAD_A					=0,
	/* Y  X */
	JOYPAD_X							=1,
	/* ^  < */
	/* | 0| */
	/* v  > */
	JOYPAD_DOWN							=5,
	JOYPAD_LEFT							=6,
	JOYPAD_RIGHT						=7,
	JOYPAD_UP							=4,
	JOYPAD_START						=3,
	JOYPAD_SELECT						=2,
	JOYPAD_B							=8,
	JOYPAD_Y							=9,
	JOYPAD_L							=10,
	JOYPAD_R							=11,
	JOYPAD_L2							=12,
	JOYPAD_R2							=13,
	JOYPAD_L3							=14,
	JOYPAD_R3							=15;
}
