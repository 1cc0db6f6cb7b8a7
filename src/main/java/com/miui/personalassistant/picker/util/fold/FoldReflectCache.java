/*
 * Holds static class references, null until assigned and shared by all callers, plus a mutable
 * single-value holder.
 */
package com.miui.personalassistant.picker.util.fold;

public final class FoldReflectCache {
    public static Class<?> componentClass;
    public static Class<?> featureClass;
    public static Class<?> consumerClass;

    public static final class ClassValueHolder {
        public Object value;
    }
}
