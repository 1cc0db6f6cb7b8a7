/*
 * Scales display density relative to a baseline captured once by initialize from a context's
 * display metrics. scaleHostDensity and scaleDensity write the baseline times a factor into a
 * given DisplayMetrics, so repeated calls do not compound. rescaleHostDensity applies the host
 * factor to the overlay window's context, and only on foldable devices. Until initialize runs,
 * both baselines stay 0, so any scaling writes 0.
 */
package com.miui.personalassistant.device;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.annotation.DimenRes;
import androidx.core.content.res.ResourcesCompat;

import com.miui.personalassistant.R;
import com.miui.personalassistant.core.overlay.AssistantOverlayWindow;
import com.miui.personalassistant.utils.DeviceUtils;

public class DensityScaleUtil {

    private static final String TAG = "DensityScaleUtil";

    /**
     * Baselines shared by every scaling call; they are replaced whenever initialize runs again.
     */
    private static float sDefaultDensity;
    private static float sDefaultScaleDensity;

    public static float getDefaultDensity() {
        return sDefaultDensity;
    }

    public static void initialize(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        sDefaultDensity = displayMetrics.density;
        sDefaultScaleDensity = displayMetrics.scaledDensity;
        Log.i(TAG, "initialize: sDefaultDensity = " + sDefaultDensity);
    }

    public static void rescaleHostDensity() {
        // Non-foldable devices keep the metrics untouched.
        if (!DeviceUtils.isFoldableDevice()) {
            return;
        }
        AssistantOverlayWindow assistantOverlayWindow = AssistantOverlayWindow.getOverlayWindow();
        Context context = assistantOverlayWindow != null ? assistantOverlayWindow.getContext() : null;
        if (context == null) {
            Log.i(TAG, "rescaleHostDensity: overlay or themedContext is null, skip");
            return;
        }
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Captured before scaling only so the log can show the old and new values.
        float before = displayMetrics.density;
        scaleHostDensity(context, R.dimen.pa_host_density_scale_factor);
        Log.i(TAG, "rescaleHostDensity: " + before + " -> " + displayMetrics.density);
    }

    public static void scaleDensity(DisplayMetrics displayMetrics, float scaleFactor) {
        // Rewrites a value only while it still equals the baseline, so a second call leaves an
        // already scaled value alone; e.g. baseline 2.75 and factor 0.9 gives 2.475 once, and a
        // second call leaves 2.475.
        if (displayMetrics.density == sDefaultDensity) {
            displayMetrics.density = sDefaultDensity * scaleFactor;
        }
        if (displayMetrics.scaledDensity == sDefaultScaleDensity) {
            displayMetrics.scaledDensity = sDefaultScaleDensity * scaleFactor;
        }
    }

    /**
     * Reads the factor as a float dimen resource from the given context, then writes it into that
     * same context's display metrics.
     */
    public static void scaleHostDensity(Context hostThemedContext, @DimenRes int scaleFactorId) {
        Log.i(TAG, "scaleHostDensity DEFAULT_DENSITY = " + sDefaultDensity);
        DisplayMetrics displayMetrics = hostThemedContext.getResources().getDisplayMetrics();
        float scaleFactor = ResourcesCompat.getFloat(hostThemedContext.getResources(), scaleFactorId);
        Log.i(TAG, "scaleHostDensity scaleFactor = " + scaleFactor);
        // Unlike scaleDensity this overwrites unconditionally from the baseline, so calling it
        // again with the same factor yields the same density.
        displayMetrics.density = sDefaultDensity * scaleFactor;
        displayMetrics.scaledDensity = sDefaultScaleDensity * scaleFactor;
        Log.i(TAG, "scaleHostDensity density = " + displayMetrics.density);
    }
}
