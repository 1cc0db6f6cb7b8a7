package com.miui.personalassistant.utils;

import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reflection helpers under the names these callers use; method calls and instances are answered by
 * ReflectUtils, field reads and plain method calls are done here. Failures are logged and give
 * null.
 */
public final class ReflectUtil {

    private static final String TAG = "ReflectUtil";

    private ReflectUtil() {
    }

    public static Object invokeStaticMethod(Class<?> cls, String methodName, Object... args) {
        return ReflectUtils.invokeStaticMethod(cls, methodName, args);
    }

    public static <T> T createInstance(Class<T> cls, Class<?>[] parameterTypes, Object... args) {
        return ReflectUtils.createInstance(cls, parameterTypes, args);
    }

    public static <T> T invokeCachedMethod(Class<?> cls, Object obj, String methodName, Class<?> returnType,
            Class<?>[] parameterTypes, Object... args) {
        return ReflectUtils.invokeCachedMethod(cls, obj, methodName, returnType, parameterTypes, args);
    }

    public static <T> T invoke(Class<?> cls, Object obj, String methodName, Class<?> returnType,
            Class<?>[] parameterTypes, Object... args) {
        return ReflectUtils.invokeCachedMethod(cls, obj, methodName, returnType, parameterTypes, args);
    }

    /** Calls the no-argument method that declaringClass declares (even a hidden one) on obj. */
    public static Object callObjectMethod(Object obj, String methodName, Class<?> declaringClass) {
        try {
            Method method = declaringClass.getDeclaredMethod(methodName);
            method.setAccessible(true);
            return method.invoke(obj);
        } catch (Exception e) {
            Log.e(TAG, "callObjectMethod " + methodName, e);
            return null;
        }
    }

    /** The value of the field declared by the object's class or one of its superclasses. */
    public static Object getSuperObjectField(Object obj, String fieldName) {
        for (Class<?> c = obj.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.get(obj);
            } catch (NoSuchFieldException e) {
                // look further up
            } catch (Exception e) {
                Log.e(TAG, "getSuperObjectField " + fieldName, e);
                return null;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public static <T> T getStaticObjectField(Class<?> cls, String fieldName, Class<T> type) {
        try {
            Field field = cls.getDeclaredField(fieldName);
            field.setAccessible(true);
            return (T) field.get(null);
        } catch (Exception e) {
            Log.e(TAG, "getStaticObjectField " + fieldName, e);
            return null;
        }
    }

    /**
     * Like getStaticObjectField, but a missing or unreadable field is thrown to the caller
     * instead of being logged and read as null.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getStaticFieldOrThrow(Class<?> cls, String fieldName, Class<T> type)
            throws NoSuchFieldException, IllegalAccessException {
        Field field = cls.getDeclaredField(fieldName);
        field.setAccessible(true);
        return (T) field.get(null);
    }
}
