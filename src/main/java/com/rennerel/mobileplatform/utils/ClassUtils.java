package com.rennerel.mobileplatform.utils;

import com.rennerel.base.LogG;

public class ClassUtils {
	/**
	 * Creates an object of the class with its public no-argument constructor. Returns null when
	 * that fails.
	 */
	public static Object CreateInstance(Class<?> cls) {
		try {
			return cls.getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			LogG.e("ClassUtils", "CreateInstance " + cls + " failed: " + e);
			return null;
		}
	}
}
