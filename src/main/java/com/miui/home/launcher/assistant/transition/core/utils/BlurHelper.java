/*
 * Applies a window blur by writing a reflected "blurRatio" field on WindowManager.LayoutParams,
 * and decides whether blur should be used on this device. blurHomeWindow keeps the reflected Field
 * and the last applied ratio in static state, so a repeated call with the same ratio does nothing.
 * isSupportBlur checks a device-name set, the recents package on API 29 and above, and low-memory
 * status, in that order. setSupportState stores a support flag on a background thread.
 */
package com.miui.home.launcher.assistant.transition.core.utils;

import android.app.Activity;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import androidx.collection.ArraySet;

import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.util.Device;
import com.miui.personalassistant.util.RemotePrefUtil;
import com.miui.personalassistant.util.ThreadDispatcher;

import java.lang.reflect.Field;
import java.util.Set;

import miui.os.Build;

public class BlurHelper {
    private static final String TAG = "BlurHelper";
    private static Field sBlurRatioField;
    // unit with float, from 0.0f to 1.0f, maxValue = blur, minValue = no blur
    private static float sBlurRatioValue;
    /**
     * Build.DEVICE values for which isSupportBlur returns false; the set is public and mutable, so
     * entries can be added at runtime.
     */
    public static Set<String> USE_NO_BLUR_DEVICES = new ArraySet<>();
    /**
     * Ratios in the 0.0f to 1.0f range that blurHomeWindow accepts; the close value of 0.0f makes
     * blurHomeWindow clear the flag bit instead of setting it.
     */
    public static float MINUS_BLUR_RATIO;
    public static float MINUS_BLUR_RATIO_CLOSE;

    static {
        // use_no_blur_devices
        USE_NO_BLUR_DEVICES.add("pyxis");
        USE_NO_BLUR_DEVICES.add("wayne");
        USE_NO_BLUR_DEVICES.add("laurus");
        USE_NO_BLUR_DEVICES.add("ginkgo");
        USE_NO_BLUR_DEVICES.add("lavender");
        USE_NO_BLUR_DEVICES.add("violet");
        USE_NO_BLUR_DEVICES.add("platina");
        USE_NO_BLUR_DEVICES.add("sirius");
        USE_NO_BLUR_DEVICES.add("grus");
        USE_NO_BLUR_DEVICES.add("dandelion");
        USE_NO_BLUR_DEVICES.add("mido");
        USE_NO_BLUR_DEVICES.add("santoni");

        MINUS_BLUR_RATIO = 0.9f;
        MINUS_BLUR_RATIO_CLOSE = 0.0f;
    }

    /**
     * Blur MiuiHome background.
     *
     * @param activity The MiuiHome activity
     * @param blurRatio blurRatio From 0.0f to 1.0f(max)
     */
    public static void blurHomeWindow(Activity activity, float blurRatio) {
        // A null activity is ignored; the window overload has no null check of its own, so a null
        // window ends in the caught exception and is only logged.
        if (activity == null) {
            return;
        }
        blurHomeWindow(activity.getWindow(), blurRatio);
    }

    /**
     * Blur MiuiHome background.
     *
     * @param blurRatio From 0.0f to 1.0f(max)
     */
    public static void blurHomeWindow(Window window, float blurRatio) {
        PALog.i(TAG, "blurHomeWindow " + blurRatio);
        // Compares against the last ratio that was applied successfully; because the static float
        // starts at 0f, a first call with 0f returns without touching the window.
        if (sBlurRatioValue == blurRatio) {
            return;
        }
        try {
            WindowManager.LayoutParams lp = window.getAttributes();
            // The field is looked up once on the runtime LayoutParams class and then reused; if
            // the lookup throws, the exception is logged, the field stays null and the next call
            // tries the lookup again.
            if (sBlurRatioField == null) {
                sBlurRatioField = lp.getClass().getField("blurRatio");
                sBlurRatioField.setAccessible(true);
            }
            // The flag bit tracks the ratio: for example 0.9f sets it and 0f clears it, and any
            // other nonzero value also sets it.
            if (blurRatio == 0f) {
                lp.flags &= ~0x00000004;
            } else {
                lp.flags |= 0x00000004;
            }
            sBlurRatioField.set(lp, blurRatio);
            window.setAttributes(lp);
            // Recorded only after setAttributes returns, so after any exception the cache is
            // unchanged and the same ratio will be attempted again.
            sBlurRatioValue = blurRatio;
        } catch (Exception e) {
            PALog.e(TAG, "blurHomeWindow", e);
        }
    }

    /**
     * Each check logs a warning and returns false as soon as it fails; below API 29 the
     * recents-package check is skipped entirely.
     */
    public static boolean isSupportBlur() {
        if (USE_NO_BLUR_DEVICES.contains(Build.DEVICE)) {
            PALog.w(TAG, "isSupportBlur, in no_blur_devices!");
            return false;
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            if (!"com.miui.home".equals(Device.getRecentsPkgName())) {
                PALog.w(TAG, "isSupportBlur, dont support launcher recents!");
                return false;
            }
        }
        if (Device.IS_LOW_MEMORY_DEVICE) {
            PALog.w(TAG, "isSupportBlur low memory!");
            return false;
        }
        return true;
    }

    public static void setSupportState(final Context context, final boolean support) {
        // The application context is captured so the runnable does not hold the caller's context;
        // the write is asynchronous, so a read made right after this call may not see the new
        // value yet.
        final Context app = context.getApplicationContext();
        ThreadDispatcher.runInBackground(new Runnable() {
            @Override
            public void run() {
                RemotePrefUtil.setBoolean(app, "key_blur_support", support);
            }
        });
    }
}
