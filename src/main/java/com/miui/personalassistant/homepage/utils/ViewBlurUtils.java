/*
 * Calls blur-related View methods by name through ReflectUtils.invokeCachedMethod, passing each
 * one's parameter type explicitly so the reflective lookup matches exactly; the standard View
 * class does not declare these methods.
 */
package com.miui.personalassistant.homepage.utils;

import android.graphics.Point;
import android.view.View;

import com.miui.personalassistant.utils.ReflectUtils;

import java.util.ArrayList;

public final class ViewBlurUtils {

    public static void setViewBlurMode(View view, int blurMode) {
        ReflectUtils.invokeCachedMethod(View.class, view, "setMiViewBlurMode", Void.TYPE, new Class[]{Integer.TYPE}, new Object[]{Integer.valueOf(blurMode)});
    }

    /**
     * Returns the method's Boolean result, or false whenever the call yields anything that is not
     * a Boolean, such as null.
     */
    public static boolean setPassBlurForced(View view, boolean enable) {
        Object result = ReflectUtils.invokeCachedMethod(View.class, view, "setForceEnablePassBlur", Boolean.TYPE, new Class[]{Boolean.TYPE}, new Object[]{Boolean.valueOf(enable)});
        if (result instanceof Boolean) {
            return ((Boolean) result).booleanValue();
        }
        return false;
    }

    public static void setPassWindowBlurEnabled(View view, boolean enabled) {
        ReflectUtils.invokeCachedMethod(View.class, view, "setPassWindowBlurEnabled", Void.TYPE, new Class[]{Boolean.TYPE}, new Object[]{Boolean.valueOf(enabled)});
    }

    /**
     * Unlike setViewBlurMode, the int comes before the View in this method and in
     * setBackgroundBlurRadius.
     */
    public static void setBackgroundBlurMode(int blurMode, View view) {
        ReflectUtils.invokeCachedMethod(View.class, view, "setMiBackgroundBlurMode", Void.TYPE, new Class[]{Integer.TYPE}, new Object[]{Integer.valueOf(blurMode)});
    }

    public static void setBackgroundBlurRadius(int blurRadius, View view) {
        ReflectUtils.invokeCachedMethod(View.class, view, "setMiBackgroundBlurRadius", Void.TYPE, new Class[]{Integer.TYPE}, new Object[]{Integer.valueOf(blurRadius)});
    }

    /**
     * The list is passed as the single ArrayList argument; its Point entries are handed over as
     * they are.
     */
    public static void setBackgroundBlendColors(View view, ArrayList<Point> blendColors) {
        ReflectUtils.invokeCachedMethod(View.class, view, "setMiBackgroundBlendColors", Void.TYPE, new Class[]{ArrayList.class}, new Object[]{blendColors});
    }
}
