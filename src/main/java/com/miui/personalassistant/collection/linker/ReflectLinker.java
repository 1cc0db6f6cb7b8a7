/*
 * Writes a value into a named field of an object by reflection, with subclasses choosing which
 * class to search and how many levels of its hierarchy to try.
 */
package com.miui.personalassistant.collection.linker;

import android.text.TextUtils;

import com.miui.personalassistant.config.PALog;

import java.lang.reflect.Field;

public abstract class ReflectLinker implements ILinker<Object, String, Object>{

    private static final String TAG = "ReflectLinker";

    @Override
    public boolean link(Object target, String field, Object value) {
        // A null target, an empty field name or a null value fails without touching the object.
        if (target == null || TextUtils.isEmpty(field) || value == null) {
            return false;
        }
        try {
            Class clazz = this.getClazz();
            int depth = this.getDepth();
            Field mField = null;
            // The declared class is always searched, then up to depth - 1 superclasses
            int i = 0;
            // Example with depth 2: the field is looked up in getClazz(), then in its superclass;
            // a second miss stops with mField still null.
            while (true) {
                try {
                    mField = clazz.getDeclaredField(field);
                    break;
                } catch (NoSuchFieldException e) {
                    clazz = clazz.getSuperclass();
                    if (++i >= depth || clazz == null) {
                        break;
                    }
                }
            }
            if (mField == null) {
                return false;
            }
            // Needed so private and protected fields can be written; any access or type failure is
            // logged and reported as false.
            mField.setAccessible(true);
            mField.set(target, value);
            return true;
        } catch (Exception e) {
            PALog.e(TAG, "link: failed, field " + field + ", value " + value + ", " + e.getMessage());
            return false;
        }
    }

    protected abstract Class getClazz();

    protected abstract int getDepth();
}
