/*
 * Three static Class fields that stay null until assigned, plus a Holder carrying one mutable
 * Object value.
 */
package com.miui.personalassistant.picker.util.fold;

public final class FoldReflectionCache {
    public static Class<?> foldViewClass;
    public static Class<?> hingeClass;
    public static Class<?> gartaRioClass;

    public static final class Holder {
        public Object value;
    }
}
