package com.rennerel.mobileplatform.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class MessageDefineUtils {
    /** Gives each public static String field of the class its own name as its value, unless it has one. */
    public static void DefineMessage(Class<?> clazz) {
        for (Field field : clazz.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            if (field.getType() != String.class || !Modifier.isPublic(modifiers)
                    || !Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers)) {
                continue;
            }
            try {
                if (field.get(null) == null) {
                    field.set(null, field.getName().intern());
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
