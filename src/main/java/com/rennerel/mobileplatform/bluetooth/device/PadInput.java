package com.rennerel.mobileplatform.bluetooth.device;

import java.lang.reflect.Method;

/**
 * The pad's path into input.InputManager (slot 0). InputManager imports config.MPGlobalData,
 * whose own imports do not compile yet, and a direct reference would pull that chain into this
 * package's build; so it is reached by name here. Once InputManager compiles, these become
 * direct calls.
 */
final class PadInput {
	private static final String INPUT_MANAGER = "com.rennerel.mobileplatform.input.InputManager";

	private PadInput() {
	}

	private static Object call(String name, Class<?>[] types, Object... args) {
		try {
			Method m = Class.forName(INPUT_MANAGER).getMethod(name, types);
			return m.invoke(null, args);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("InputManager." + name, e);
		}
	}

	static void setButton(int bit, boolean pressed) {
		call("setButtonInput", new Class<?>[] { int.class, int.class, boolean.class }, 0, bit, pressed);
	}

	static void setRepeatButton(int bit, boolean pressed) {
		call("setRepeatButtonInput", new Class<?>[] { int.class, int.class, boolean.class }, 0, bit, pressed);
	}

	/** Directions are bit numbers (JOYPAD_UP...), -1 for none. */
	static void setJoystick(int first, int second) {
		call("setJoystickInput", new Class<?>[] { int.class, int.class }, first, second);
		enhance();
	}

	/** InputManager's d-pad fix for opposite directions held together. */
	static void enhance() {
		call("inputEnhance", new Class<?>[0]);
	}

	static void resetJoystick() {
		call("resetJoystickInput", new Class<?>[0]);
	}

	static void setFrames(int down, int up) {
		call("setDownFrame", new Class<?>[] { int.class }, down);
		call("setUpFrame", new Class<?>[] { int.class }, up);
	}
}
