/*
 * Reflection helpers that turn failures into null results or no-ops: lookups return null when
 * nothing matches, and get, set and invoke swallow access errors. Found members are made
 * accessible before they are returned.
 */
package com.xiaomi.commonlib.typeface;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

class ReflectionUtils {

    private static final String tag = "ReflectionUtils";

    /**
     * getDeclaredField only sees fields declared on cls itself, not inherited ones.
     */
    static Field findField(Class cls, String fieldName) {
        try {
            Field declaredField = cls.getDeclaredField(fieldName);
            declaredField.setAccessible(true);
            return declaredField;
        } catch (NoSuchFieldException unused) {
            return null;
        }
    }

    static Method findMethod(Class cls, String methodName) {
        // getMethods lists public methods including inherited ones; the first name match wins
        // whatever its parameters, so overloads aren't told apart.
        for (Method method : cls.getMethods()) {
            if (method.getName().equals(methodName)) {
                method.setAccessible(true);
                return method;
            }
        }
        return null;
    }

    static Object getFieldValue(Field field, Object target) {
        try {
            return field.get(target);
        } catch (IllegalAccessException unused) {
            return null;
        }
    }

    static void invokeMethod(Object context, Method method, Object... objects) {
        if (method == null) {
            return;
        }
        try {
            method.invoke(context, objects);
        } catch (IllegalAccessException | InvocationTargetException unused) {
        }
    }

    static void setFieldValue(Field field, Object target, Object value) {
        try {
            field.set(target, value);
        } catch (IllegalAccessException unused) {
        }
    }
}
