package com.rennerel.mobileplatform.bluetooth.device;

import com.rennerel.mobileplatform.input.InputManager;

/**
 * The pad's path into input.InputManager: everything the on-screen pad presses goes to slot 0.
 */
final class PadInput {
	private PadInput() {
	}

	static void setButton(int bit, boolean pressed) {
		InputManager.setButtonInput(0, bit, pressed);
	}

	static void setRepeatButton(int bit, boolean pressed) {
		InputManager.setRepeatButtonInput(0, bit, pressed);
	}

	/** Directions are bit numbers (JOYPAD_UP...), -1 for none. */
	static void setJoystick(int first, int second) {
		InputManager.setJoystickInput(first, second);
		enhance();
	}

	/** InputManager's d-pad fix for opposite directions held together. */
	static void enhance() {
		InputManager.inputEnhance();
	}

	static void resetJoystick() {
		InputManager.resetJoystickInput();
	}

	static void setFrames(int down, int up) {
		InputManager.setDownFrame(down);
		InputManager.setUpFrame(up);
	}
}
