/*
 * Adjusts the inherited stack parameters for the 2x3 size: after the parent's init it replaces
 * both translation tables with 2x3 resource offsets and returns its own distance thresholds,
 * keeping every other lookup from the parent.
 */
package com.miui.miuiwidget.stack.param;

import android.content.Context;

import com.miui.miuiwidget.R;
import com.miui.personalassistant.utils.HttpUtils;

public class StackParamsStrategy23 extends StackParamsStrategy22 {
    @Override
    public void init(Context context) {
        // The parent init must run first; any translation tables it builds are then overwritten by
        // these assignments.
        super.init(context);
        this.translationXArray = new float[]{0.0f, context.getResources().getDimension(R.dimen.stack_widget_2x3_layer1_left), context.getResources().getDimension(R.dimen.stack_widget_2x3_layer2_left), 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f};
        this.translationYArray = new float[]{0.0f, context.getResources().getDimension(R.dimen.stack_widget_2x3_layer1_top), context.getResources().getDimension(R.dimen.stack_widget_2x3_layer2_top), 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f};
    }

    /**
     * A false flag or no screen match gives 0.8; a small screen with the flag set gets the lowest
     * value, 0.6.
     */
    @Override
    public float getDistThreshold(Context context) {
        if (isQ18()) {
            if (HttpUtils.isLargeScreen(context)) {
                return 0.7f;
            }
            if (HttpUtils.isSmallScreen(context)) {
                return 0.6f;
            }
            if (HttpUtils.isTabletDevice()) {
                return 0.7f;
            }
        }
        return 0.8f;
    }
}
