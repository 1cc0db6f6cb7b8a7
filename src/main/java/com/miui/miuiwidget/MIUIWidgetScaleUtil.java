/*
 * Reads a per-view scale factor stored as a Float view tag and multiplies sizes by it, defaulting
 * to 1 when the tag is absent.
 */
package com.miui.miuiwidget;

import android.view.View;

public class MIUIWidgetScaleUtil {
    private static final String TAG = "MIUIWidgetScaleUtil";
    private static float sScaleFactor = 1.0f;

    public static float getScaleFactor(View view) {
        Object tag = view.getTag(R.id.miui_widget_auto_scale_factor_tag);
        if (tag != null) {
            // The tag must hold a Float, or this cast throws.
            return ((Float) tag).floatValue();
        }
        return 1.0f;
    }

    public static float getScaledSize(View view, float f) {
        // With a tag of 1.5, a size of 20 becomes 30.
        return getScaleFactor(view) * f;
    }

    public static void setScaleFactor(float scaleFactor) {
        sScaleFactor = scaleFactor;
    }
}
