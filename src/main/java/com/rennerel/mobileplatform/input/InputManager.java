/*
 * Keeps controller input as bit masks in BluetoothProtocolDefine.input_ and repeat_input_, one bit
 * per button or direction id (1 << id), with slot 0's four directions in the 0xf0 bits cleared by
 * resetJoystickInput. The button and joystick setters turn ids into masks and fold them into the
 * stored mask through setJoyInput or setJoyRepeatInput, which add, clear or replace bits by mode.
 * Readers return the plain mask, the mask plus repeat bits, or a frame-timed mix in which repeat
 * bits are on for down_frame of every up_frame + down_frame frames. inputEnhance rewrites slot 0
 * in place, resolving opposite-direction conflicts and smoothing swipes with static state kept
 * between calls, so its output depends on how often and in what order it runs. Every method except
 * the two frame setters is synchronized on the class.
 */
package com.rennerel.mobileplatform.input;

import com.rennerel.base.LogG;
import com.rennerel.mobileplatform.bluetooth.BluetoothProtocolDefine;
import com.rennerel.mobileplatform.config.MPGlobalData;

public class InputManager {
	private final static String TAG = "InputManager";

	/**
	 * Last direction that slot 0 held alone after inputEnhance: 0 up, 1 down, 2 left, 3 right, -1
	 * none. lastSingleCnt ages it out.
	 */
	static int lastSingleDirect = -1;
	static int lastSingleCnt = 0;
	/**
	 * Value lastSingleDirect had before its latest change, aged by lastSingleCnt2.
	 */
	static int lastSingleDirect2 = -1;
	static int lastSingleCnt2 = 0;

	/**
	 * Counts consecutive inputEnhance calls in which raw up and down were both set. It is 0
	 * outside a conflict.
	 */
	static int isUpDownConflict = 0;
	static int isLeftRightConflict = 0;
	static int isLeftRightConflictLast = 0;
	/**
	 * Directions present in slot 0's result on the last call made outside a conflict. During a
	 * conflict they pick which side gets dropped.
	 */
	static boolean isConflictLastUp = false;
	static boolean isConflictLastDown = false;
	static boolean isConflictLastLeft = false;
	static boolean isConflictLastRight = false;
	/**
	 * Directions present in the previous inputEnhance result.
	 */
	static boolean isLastUp = false;
	static boolean isLastDown = false;
	static boolean isLastLeft = false;
	static boolean isLastRight = false;

	/**
	 * Modes for setJoyInput and setJoyRepeatInput: NONE stores the value as given, OR adds bits,
	 * AND clears the given bits, and any other mode leaves the mask unchanged.
	 */
	public static int NONE = 0;
	public static int AND = 2;
	public static int OR = 1;
	public static final String B_BUTTON = "b:";
	public static final String B_JOYSTICK = "j:";

	/**
	 * Sets the button's bit when valid and clears it otherwise, but always returns slot 0's mask
	 * whatever inputSlot is.
	 */
	public synchronized static int setButtonInput(int inputSlot, int buttonId,
			boolean valid) {
		if (valid) {
			setJoyInput(getButtonHandled(buttonId), OR, inputSlot);

		} else {
			setJoyInput(getButtonHandled(buttonId), AND, inputSlot);

		}
		return getJoyInput(0);
	}

	public synchronized static int setRepeatButtonInput(int inputSlot,
			int buttonId, boolean valid) {
		if (valid) {
			setJoyRepeatInput(getButtonHandled(buttonId), OR, inputSlot);

		} else {
			setJoyRepeatInput(getButtonHandled(buttonId), AND, inputSlot);

		}

		return getJoyRepeatInput(0);
	}

	/**
	 * Example: a slot 0 mask of 0x35 keeps 0x30 and returns 3.
	 */
	public synchronized static int getCurrentJoystickValue() {
		return (getJoyInput(0) & 0xf0) >> 4;
	}

	public synchronized static int getJoystickValue(int newValue) {
		int oldValue = getJoyInput(0);
		return ((oldValue | newValue) & 0xf0) >> 4;
	}

	/**
	 * True only when the direction bits equal buttonId exactly, so buttonId is a mask. A mask with
	 * bits outside 0xf0 never matches.
	 */
	public synchronized static boolean notNeedUpdate(int inputSlot, int buttonId) {
		if ((getJoyInput(inputSlot) & 0xf0) == buttonId)
			return true;
		else
			return false;

	}

	private synchronized static int getButtonHandled(int buttonId) {
		int handled = 1 << buttonId;
		return handled;
	}

	/**
	 * An id of -1 adds no bit. For example, ids 4 and 6 give 0x50.
	 */
	private synchronized static int getJoystickHandled(int firstMotionId,
			int secondaryId) {
		int handled = 0;
		if (firstMotionId != -1)
			handled |= (1 << firstMotionId);
		if (secondaryId != -1)
			handled |= (1 << secondaryId);
		return handled;
	}

	private synchronized static int getJoystickHandledSingle(int motionId) {
		int handled = 0;
		if (motionId != -1)
			handled |= (1 << motionId);
		return handled;
	}

	public synchronized static int setJoystickInput(int firstMotionId,
			int secondaryId) {
		// The direction bits are cleared before the OR so old directions do not linger. With 0x10
		// stored, ids 4 and 6 leave 0x50 rather than 0x50 | 0x10.
		int newValue = getJoystickHandled(firstMotionId, secondaryId);

		// 遥感消息未改变，则不重复处理
		if (notNeedUpdate(0, newValue))
			return getJoyInput(0);
		else {
			LogG.d("setJoystickInput", "setJoystickInput " + firstMotionId + " "
					+ secondaryId + " " + newValue);
			resetJoystickInput();
			setJoyInput(newValue, OR, 0);

			return getJoyInput(0);
		}
	}

	/**
	 * ORs into the slot without clearing earlier directions. The call is skipped only when the
	 * direction bits are exactly this one bit.
	 */
	public synchronized static int setJoystickInputSingle(int inputSlot,
			int motionId) {
		int newValue = getJoystickHandledSingle(motionId);
		if (notNeedUpdate(inputSlot, newValue))
			return getJoyInput(inputSlot);
		else {
			setJoyInput(newValue, OR, inputSlot);
			return getJoyInput(inputSlot);

		}
	}

	public synchronized static int resetJoystickInput() {
		// clear all four direction bits of player 1
		setJoyInput(240, AND, 0);
		return getJoyInput(0);

	}

	public synchronized static void resetJoystickInputSingle(int inputSlot,
			int motionId) {
		setJoyInput(getJoystickHandledSingle(motionId), AND, inputSlot);
	}

	public synchronized static int getJoyInput(int inputSlot) {
		return BluetoothProtocolDefine.input_[inputSlot];
	}

	static int up_frame = 2;
	static int down_frame = 4;
	static int start_frame = 0;

	/**
	 * With the defaults (2 up, 4 down) the cycle is 6 frames: frames 0 to 3 include the repeat
	 * bits and frames 4 and 5 do not. If both frame counts are 0, the modulo throws
	 * ArithmeticException.
	 */
	public synchronized static int getJoyInput(int inputSlot, int frameCount) {
		int mask = BluetoothProtocolDefine.input_[inputSlot];
		if (BluetoothProtocolDefine.repeat_input_[inputSlot] != 0) {

			if (frameCount % (up_frame + down_frame) < down_frame) {
				mask |= BluetoothProtocolDefine.repeat_input_[inputSlot];
			}
		}
		return mask;

	}

	/**
	 * Repeat bits are always included here, with no frame timing.
	 */
	public synchronized static int getJoyRepeatInput(int inputSlot) {
		int mask = BluetoothProtocolDefine.input_[inputSlot];
		mask = mask | BluetoothProtocolDefine.repeat_input_[inputSlot];
		return mask;
	}

	/**
	 * In AND mode newValue lists the bits to clear. For example, prev 0x33 with newValue 0x10
	 * leaves 0x23.
	 */
	public synchronized static void setJoyInput(int newValue, int mode, int inputSlot) {
		int prevValue = BluetoothProtocolDefine.input_[inputSlot];

		if (mode == NONE) {
			// NONE: newValue is stored as given
		} else if (mode == AND) {
			newValue = (~newValue & prevValue);
		} else if (mode == OR) {
			newValue = prevValue | newValue;
		} else {
			newValue = prevValue;
		}
		{
			BluetoothProtocolDefine.input_[inputSlot] = newValue;
		}
		// Only nonzero results are logged.
		if (newValue != 0)
			LogG.v(TAG, "Input Debugger " + "inputSlot:" + inputSlot
					+ " set input:" + newValue + " op" + mode);
	}

	/**
	 * Same mode rules as setJoyInput, applied to repeat_input_.
	 */
	public synchronized static void setJoyRepeatInput(int newValue, int mode,
			int inputSlot) {
		int prevValue = BluetoothProtocolDefine.repeat_input_[inputSlot];

		if (mode == NONE) {
			// NONE: newValue is stored as given
		} else if (mode == AND) {
			newValue = (~newValue & prevValue);
		} else if (mode == OR) {
			newValue = prevValue | newValue;
		} else {
			newValue = prevValue;
		}
		{
			BluetoothProtocolDefine.repeat_input_[inputSlot] = newValue;
		}
		if (newValue != 0)
			LogG.v(TAG, "Input Debugger " + "inputSlot:" + inputSlot
					+ " set repeat input:" + newValue + " op" + mode);
	}

	/**
	 * Frames per repeat cycle with the repeat bits on (down) or off (up). Only getJoyInput(int,
	 * int) reads these.
	 */
	public static void setDownFrame(int d) {
		down_frame = d;
	}

	public static void setUpFrame(int u) {
		up_frame = u;
	}

	/**
	 * Reads slot 0's raw mask, builds the corrected value in result and writes it back only at the
	 * end. The counters advance once per call, so the timings below are counted in calls.
	 */
	synchronized public static void inputEnhance() {
		boolean cps2;
		if ("killbld".equals(MPGlobalData.versionName)) {
			cps2 = true;
		} else {
			cps2 = false;
		}

		// Most swipe corrections below are skipped for kof97. The two fast-swipe repairs are not.
		boolean kof97 = false;
		if ("kof97".equals(MPGlobalData.gameName) || "kof97m".equals(MPGlobalData.gameName)) {
			kof97 = true;
		}

		// 标志位
		boolean bUpPressed = false;
		boolean bDownPressed = false;
		boolean bLeftPressed = false;
		boolean bRightPressed = false;

		for (int i = 0; i < BluetoothProtocolDefine.JOYPAD_INPUT_MAX; i++) {
			if ((BluetoothProtocolDefine.input_[0] & (1 << i)) != 0) {
				if (i == BluetoothProtocolDefine.JOYPAD_UP) {
					LogG.d("inputEnhance", "isUp");
					bUpPressed = true;
				} else if (i == BluetoothProtocolDefine.JOYPAD_DOWN) {
					LogG.d("inputEnhance", "isDown");
					bDownPressed = true;
				} else if (i == BluetoothProtocolDefine.JOYPAD_LEFT) {
					LogG.d("inputEnhance", "isLeft");
					bLeftPressed = true;
				} else if (i == BluetoothProtocolDefine.JOYPAD_RIGHT) {
					LogG.d("inputEnhance", "isRight");
					bRightPressed = true;
				}

			}

		}
		int result = BluetoothProtocolDefine.input_[0];

		// 消除上下冲突
		// 处理对手柄上下键同时点中的处理
		int conflict = 1;
		if (cps2 && !kof97) {
			conflict = 2;
		}

		// Trace with threshold 1: on the first call with up and down both set, both are cleared.
		// From the second call on, the side seen before the conflict is dropped, so the newly
		// added direction survives. If neither side was seen before, both stay cleared.
		if (bUpPressed && bDownPressed) {
			isUpDownConflict++;

			if (isUpDownConflict > conflict) {
				if (isConflictLastUp) {
					result &= ~(1 << BluetoothProtocolDefine.JOYPAD_UP);
				} else if (isConflictLastDown) {
					result &= ~(1 << BluetoothProtocolDefine.JOYPAD_DOWN);
				} else {
					result &= ~(1 << BluetoothProtocolDefine.JOYPAD_UP);
					result &= ~(1 << BluetoothProtocolDefine.JOYPAD_DOWN);
				}
			} else {
				result &= ~(1 << BluetoothProtocolDefine.JOYPAD_UP);
				result &= ~(1 << BluetoothProtocolDefine.JOYPAD_DOWN);
			}

		} else {
			isUpDownConflict = 0;
		}

		isLeftRightConflictLast = isLeftRightConflict;

		// 处理左右冲突
		if (bLeftPressed && bRightPressed) {
			isLeftRightConflict++;

			if (isLeftRightConflict > conflict) {
				if (isConflictLastLeft) {
					result &= ~(1 << BluetoothProtocolDefine.JOYPAD_LEFT);
				} else if (isConflictLastRight) {
					result &= ~(1 << BluetoothProtocolDefine.JOYPAD_RIGHT);
				} else {
					result &= ~(1 << BluetoothProtocolDefine.JOYPAD_LEFT);
					result &= ~(1 << BluetoothProtocolDefine.JOYPAD_RIGHT);
				}
			} else {
				result &= ~(1 << BluetoothProtocolDefine.JOYPAD_LEFT);
				result &= ~(1 << BluetoothProtocolDefine.JOYPAD_RIGHT);
			}

		} else {
			isLeftRightConflict = 0;
		}

		// 特殊按键处理
		bUpPressed = false;
		bDownPressed = false;
		bLeftPressed = false;
		bRightPressed = false;
		for (int i = 0; i < BluetoothProtocolDefine.JOYPAD_INPUT_MAX; i++) {
			if ((result & (1 << i)) != 0) {
				if (i == BluetoothProtocolDefine.JOYPAD_UP) {
					bUpPressed = true;
				} else if (i == BluetoothProtocolDefine.JOYPAD_DOWN) {
					bDownPressed = true;
				} else if (i == BluetoothProtocolDefine.JOYPAD_LEFT) {
					bLeftPressed = true;
				} else if (i == BluetoothProtocolDefine.JOYPAD_RIGHT) {
					bRightPressed = true;
				}

			}

		}

		// 处理之前的左上，但是手指从左向上划，结果手势先为下右，然后松开右又从下变上右了
		if (isLastDown && isLastRight && bLeftPressed && !bRightPressed
				&& bDownPressed && (lastSingleDirect == 3) && !kof97) {
			result &= ~(1 << BluetoothProtocolDefine.JOYPAD_LEFT);
		} else if (isLastDown && isLastLeft && bRightPressed && !bLeftPressed
				&& bDownPressed && (lastSingleDirect == 2) && !kof97) {
			result &= ~(1 << BluetoothProtocolDefine.JOYPAD_RIGHT);
		} else if (isLastDown && isLastLeft && bRightPressed && !bLeftPressed
				&& !bDownPressed && !bUpPressed && (lastSingleDirect == 2)
				&& !kof97) {
			result &= ~(1 << BluetoothProtocolDefine.JOYPAD_RIGHT);
			result |= (1 << BluetoothProtocolDefine.JOYPAD_DOWN);
		} else if (isLastDown && isLastRight && bLeftPressed && !bRightPressed
				&& !bDownPressed && !bUpPressed && (lastSingleDirect == 3)
				&& !kof97) {
			result &= ~(1 << BluetoothProtocolDefine.JOYPAD_LEFT);
			result |= (1 << BluetoothProtocolDefine.JOYPAD_DOWN);
		} else if (isLastDown && !isLastLeft && !isLastRight && bRightPressed
				&& !bLeftPressed && !bUpPressed && !bDownPressed
				&& (lastSingleDirect2 == 2) && !kof97) {
			result |= (1 << BluetoothProtocolDefine.JOYPAD_DOWN);
		} else if (isLastDown && !isLastLeft && !isLastRight && bLeftPressed
				&& !bRightPressed && !bUpPressed && !bDownPressed
				&& (lastSingleDirect2 == 3) && !kof97) {
			result |= (1 << BluetoothProtocolDefine.JOYPAD_DOWN);
		}

		// 上轮盘上转中可以直接左右
		if (isLastRight && (!isLastUp) && (!isLastDown) && bDownPressed
				&& (!bLeftPressed) && (!bRightPressed) && !kof97) {
			result |= (1 << BluetoothProtocolDefine.JOYPAD_RIGHT);
		}

		if (isLastLeft && (!isLastUp) && (!isLastDown) && bDownPressed
				&& (!bLeftPressed) && (!bRightPressed) && !kof97) {

			result |= (1 << BluetoothProtocolDefine.JOYPAD_LEFT);
		}

		// 快速滑动摇杆失败的问题
		if (lastSingleDirect2 == 2 && lastSingleDirect == 1 && isLastDown
				&& isLastRight) {
			if (!bRightPressed) {
				result &= ~(1 << BluetoothProtocolDefine.JOYPAD_UP);
				result &= ~(1 << BluetoothProtocolDefine.JOYPAD_LEFT);
				result &= ~(1 << BluetoothProtocolDefine.JOYPAD_DOWN);
				result |= (1 << BluetoothProtocolDefine.JOYPAD_RIGHT);
			}
		}

		if (lastSingleDirect2 == 3 && lastSingleDirect == 1 && isLastDown
				&& isLastLeft) {
			if (!bLeftPressed) {
				result &= ~(1 << BluetoothProtocolDefine.JOYPAD_UP);
				result &= ~(1 << BluetoothProtocolDefine.JOYPAD_RIGHT);
				result &= ~(1 << BluetoothProtocolDefine.JOYPAD_DOWN);
				result |= (1 << BluetoothProtocolDefine.JOYPAD_LEFT);
			}
		}

		// 摇杆设置

		if (isUpDownConflict == 0) {
			isConflictLastUp = false;
			isConflictLastDown = false;
		}

		if (isLeftRightConflict == 0) {
			isConflictLastLeft = false;
			isConflictLastRight = false;
		}

		for (int i = 0; i < BluetoothProtocolDefine.JOYPAD_INPUT_MAX; i++) {
			if ((result & (1 << i)) != 0) {
				if (i != BluetoothProtocolDefine.JOYPAD_UP
						&& i != BluetoothProtocolDefine.JOYPAD_DOWN
						&& i != BluetoothProtocolDefine.JOYPAD_LEFT
						&& i != BluetoothProtocolDefine.JOYPAD_RIGHT) {
				}
			}
		}

		for (int i = 0; i < BluetoothProtocolDefine.JOYPAD_INPUT_MAX; i++) {
			if ((result & (1 << i)) != 0) {
				if (isUpDownConflict == 0) {

					if (i == BluetoothProtocolDefine.JOYPAD_UP) {
						isConflictLastUp = true;

					} else if (i == BluetoothProtocolDefine.JOYPAD_DOWN) {
						isConflictLastDown = true;
					}

				}

				if (isLeftRightConflict == 0) {
					if (i == BluetoothProtocolDefine.JOYPAD_LEFT) {
						isConflictLastLeft = true;

					} else if (i == BluetoothProtocolDefine.JOYPAD_RIGHT) {
						isConflictLastRight = true;

					}
				}
			}
		}

		// Snapshot of this result for the next call's checks.
		isLastUp = false;
		isLastDown = false;
		isLastLeft = false;
		isLastRight = false;
		for (int i = 0; i < BluetoothProtocolDefine.JOYPAD_INPUT_MAX; i++) {
			if ((result & (1 << i)) != 0) {
				if (i == BluetoothProtocolDefine.JOYPAD_UP) {
					isLastUp = true;
				} else if (i == BluetoothProtocolDefine.JOYPAD_DOWN) {
					isLastDown = true;
				} else if (i == BluetoothProtocolDefine.JOYPAD_LEFT) {
					isLastLeft = true;
				} else if (i == BluetoothProtocolDefine.JOYPAD_RIGHT) {
					isLastRight = true;
				}
			}
		}

		// 快速滑动摇杆失败的问题
		{
			// Only a single held direction updates lastSingleDirect. Diagonals leave it unchanged,
			// so it still names the last single direction.
			int tD = lastSingleDirect;
			// 上
			if (isLastUp && !isLastDown && !isLastLeft && !isLastRight) {
				lastSingleDirect = 0;
				lastSingleCnt = 1;
			}
			// 下
			else if (!isLastUp && isLastDown && !isLastLeft && !isLastRight) {
				lastSingleDirect = 1;
				lastSingleCnt = 1;
			}
			// 左
			else if (!isLastUp && !isLastDown && isLastLeft && !isLastRight) {
				lastSingleDirect = 2;
				lastSingleCnt = 1;
			}
			// 右
			else if (!isLastUp && !isLastDown && !isLastLeft && isLastRight) {
				lastSingleDirect = 3;
				lastSingleCnt = 1;
			}

			// Any change, including from -1, moves the old value into lastSingleDirect2 and
			// restarts its age.
			if (tD != lastSingleDirect) {
				lastSingleDirect2 = tD;
				lastSingleCnt2 = 1;
			}

			// Releasing every direction clears both histories at once.
			if (!isLastUp && !isLastDown && !isLastLeft && !isLastRight) {
				lastSingleDirect = -1;
				lastSingleDirect2 = -1;
				lastSingleCnt = 0;
				lastSingleCnt2 = 0;
			}
		}

		// Trace: a single-direction call leaves the count at 2. It then rises by one per call and
		// clears the direction at 9, so the direction stays visible to the next 7 calls unless a
		// single direction is held again. lastSingleCnt2 ages the same way but restarts only when
		// the direction changes.
		if (lastSingleCnt > 0) {
			lastSingleCnt++;

			if (lastSingleCnt > 8) {
				lastSingleCnt = 0;
				lastSingleDirect = -1;
			}
		}

		if (lastSingleCnt2 > 0) {
			lastSingleCnt2++;

			if (lastSingleCnt2 > 8) {
				lastSingleCnt2 = 0;
				lastSingleDirect2 = -1;
			}
		}

		// Only slot 0 is rewritten, and repeat_input_ is untouched.
		BluetoothProtocolDefine.input_[0] = result;

	}
}
