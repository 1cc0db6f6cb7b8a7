/*
 * Adjusts the inherited stack parameters for the 4x4 size: after the parent's init it replaces
 * both translation tables with 4x4 resource offsets, uses its own scale table and returns the
 * lowest distance thresholds in this package.
 */
package com.miui.miuiwidget.stack.param;

import android.content.Context;

import com.miui.miuiwidget.R;
import com.miui.personalassistant.utils.HttpUtils;

public class StackParamsStrategy44 extends StackParamsStrategy22 {
    /**
     * Hides the parent's static field of the same name; getScale below is overridden so lookups
     * read this table.
     */
    protected static final float[] SCALE_ARRAY = {1.0f, 0.94f, 0.9f, 0.9f, 0.9f, 0.9f, 0.9f, 0.9f, 0.9f, 0.9f};

    @Override
    public void init(Context context) {
        // The parent init must run first, because these assignments overwrite any translation
        // tables it builds.
        super.init(context);
        this.translationXArray = new float[]{0.0f, context.getResources().getDimension(R.dimen.stack_widget_4x4_layer1_left), context.getResources().getDimension(R.dimen.stack_widget_4x4_layer2_left), 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f};
        this.translationYArray = new float[]{0.0f, context.getResources().getDimension(R.dimen.stack_widget_4x4_layer1_top), context.getResources().getDimension(R.dimen.stack_widget_4x4_layer2_top), 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f};
    }

    @Override
    public float getDistThreshold(Context context) {
        if (isQ18()) {
            if (HttpUtils.isLargeScreen(context)) {
                return 0.5f;
            }
            if (HttpUtils.isSmallScreen(context)) {
                return 0.4f;
            }
            if (HttpUtils.isTabletDevice()) {
                return 0.5f;
            }
        }
        // A false flag or no screen match gives 0.6; a small screen with the flag set gets 0.4.
        return 0.6f;
    }

    @Override
    public float getScale(int index) {
        if (index >= 0) {
            float[] values = SCALE_ARRAY;
            if (index < values.length) {
                // Index 1 gives 0.94, and index 9 or any index past the table gives 0.9.
                return values[index];
            }
        }
        float[] values = SCALE_ARRAY;
        return values[values.length - 1];
    }
}
