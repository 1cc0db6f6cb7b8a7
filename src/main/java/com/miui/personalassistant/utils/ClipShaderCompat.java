/*
 * Looks up hidden clip-shader merge methods on Canvas and View by reflection, then lets callers
 * set a view's outline merge level through a cached handle. initReflection does its work at most
 * once per process, guarded by the class lock and the initialized flag. It sets available only
 * when all seven lookups succeed. setOutlineClipShaderMergeLevel calls initReflection itself, so
 * callers need no setup step first.
 */
package com.miui.personalassistant.utils;

import android.graphics.Region;
import android.graphics.Shader;
import android.util.Log;
import android.view.View;

import java.lang.reflect.Method;

public final class ClipShaderCompat {
    private static final String TAG = "ClipShaderCompat";
    public static Method setClipShaderMergeDepthLimitEnabledMethod;
    public static Method setGlobalClipShaderMergeDepthMethod;
    public static Method setOutlineClipShaderMergeLevelMethod;
    public static boolean initialized;
    public static boolean available;

    public static synchronized void initReflection() {
        if (initialized) {
            return;
        }
        // The flag is set before the lookups, so a failed lookup is never retried on later calls;
        // available simply stays false.
        initialized = true;
        try {
            Class<?> canvasClass = Class.forName("android.graphics.Canvas");
            setClipShaderMergeDepthLimitEnabledMethod =
                    canvasClass.getDeclaredMethod("setClipShaderMergeDepthLimitEnabled", boolean.class);
            setClipShaderMergeDepthLimitEnabledMethod.setAccessible(true);

            // This getter, the other getters and clipShaderWithDepth are only probed and not
            // stored, but a missing one still throws and marks the feature unavailable.
            Method isEnabledMethod = canvasClass.getDeclaredMethod("isClipShaderMergeDepthLimitEnabled");
            isEnabledMethod.setAccessible(true);

            setGlobalClipShaderMergeDepthMethod =
                    canvasClass.getDeclaredMethod("setGlobalClipShaderMergeDepth", int.class);
            setGlobalClipShaderMergeDepthMethod.setAccessible(true);

            Method getGlobalClipShaderMergeDepthMethod =
                    canvasClass.getDeclaredMethod("getGlobalClipShaderMergeDepth");
            getGlobalClipShaderMergeDepthMethod.setAccessible(true);

            // 检查 clipShaderWithDepth 方法
            Method clipShaderWithDepthMethod = canvasClass.getDeclaredMethod("clipShaderWithDepth",
                    Shader.class, Region.Op.class, int.class);
            clipShaderWithDepthMethod.setAccessible(true);

            Class<?> viewClass = Class.forName("android.view.View");
            setOutlineClipShaderMergeLevelMethod =
                    viewClass.getDeclaredMethod("setOutlineClipShaderMergeLevel", int.class);
            setOutlineClipShaderMergeLevelMethod.setAccessible(true);

            Method getOutlineClipShaderMergeLevelMethod =
                    viewClass.getDeclaredMethod("getOutlineClipShaderMergeLevel");
            getOutlineClipShaderMergeLevelMethod.setAccessible(true);
            available = true;
        } catch (Exception e) {
            // Fields assigned before the failing lookup keep their handles, so a non-null method
            // field does not by itself mean available is true.
            available = false;
        }
    }

    public static void setOutlineClipShaderMergeLevel(int level, View view) {
        initReflection();
        try {
            // This tests the handle rather than available, so the call still goes through when
            // only the final View getter lookup failed. Failures from invoke, including a null
            // view, are logged, not thrown.
            if (setOutlineClipShaderMergeLevelMethod != null) {
                setOutlineClipShaderMergeLevelMethod.invoke(view, level);
            }
        } catch (Exception e) {
            Log.e(TAG, "Failed to invoke setOutlineClipShaderMergeLevel", e);
        }
    }
}
