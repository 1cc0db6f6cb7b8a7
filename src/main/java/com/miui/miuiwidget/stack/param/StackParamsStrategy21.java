/*
 * Stack parameters for the 2x1 size named in its resources: smaller back-layer scale, milder
 * rotation, per-layer offsets for layers 1 and 2, larger distance thresholds, four visible
 * indicators and a bottom-card damping of 0.4.
 */
package com.miui.miuiwidget.stack.param;

import android.content.Context;

import com.miui.miuiwidget.R;
import com.miui.personalassistant.utils.HttpUtils;

public class StackParamsStrategy21 extends StackParamsCommonStrategy {
    /**
     * These static arrays hide the parent's same-named fields instead of replacing them, so the
     * parent's getters would still read the parent tables; getScale and getRotation are overridden
     * here to read these.
     */
    private static final float[] ROTATION_ARRAY = {0.0f, 3.0f, -3.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f};
    protected static final float[] SCALE_ARRAY = {1.0f, 0.95f, 0.8f, 0.8f, 0.8f, 0.8f, 0.8f, 0.8f, 0.8f, 0.8f};
    /**
     * Null until init; the translation getters then fall back to the parent's 0.
     */
    protected float[] translationXArray;
    protected float[] translationYArray;

    @Override
    public void init(Context context) {
        // super.init runs first so the blur table is built as in the parent before the offsets are
        // added.
        super.init(context);
        this.translationXArray = new float[]{0.0f, context.getResources().getDimension(R.dimen.stack_widget_2x1_layer1_left), context.getResources().getDimension(R.dimen.stack_widget_2x1_layer2_left), 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f};
        this.translationYArray = new float[]{0.0f, context.getResources().getDimension(R.dimen.stack_widget_2x1_layer1_top), context.getResources().getDimension(R.dimen.stack_widget_2x1_layer2_top), 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f};
    }

    @Override
    public float getTranslationX(int index, int count) {
        float[] values = this.translationXArray;
        // An out-of-range index such as 10 falls back to the parent's 0 rather than clamping to
        // the last entry as scale does.
        return (values == null || index < 0 || index >= values.length) ? super.getTranslationX(index, count) : values[index];
    }

    @Override
    public float getTranslationY(int index, int count) {
        float[] values = this.translationYArray;
        return (values == null || index < 0 || index >= values.length) ? super.getTranslationY(index, count) : values[index];
    }

    @Override
    public float getDistThreshold(Context context) {
        if (isQ18()) {
            if (HttpUtils.isLargeScreen(context)) {
                return 1.5f;
            }
            if (HttpUtils.isSmallScreen(context)) {
                return 1.2f;
            }
            if (HttpUtils.isTabletDevice()) {
                return 1.5f;
            }
        }
        // A false flag or no screen match gives 2.4, twice the common strategy's default.
        return 2.4f;
    }

    @Override
    public float getScale(int index) {
        if (index >= 0) {
            float[] values = SCALE_ARRAY;
            if (index < values.length) {
                return values[index];
            }
        }
        float[] values = SCALE_ARRAY;
        return values[values.length - 1];
    }

    @Override
    public float getRotation(int index) {
        if (index >= 0) {
            float[] values = ROTATION_ARRAY;
            if (index < values.length) {
                return values[index];
            }
        }
        float[] values = ROTATION_ARRAY;
        return values[values.length - 1];
    }

    /**
     * Fixed at 4 for this size, whatever the card count.
     */
    @Override
    public int getIndicatorVisibleCount() {
        return 4;
    }

    @Override
    public float getBottomCardDampingY() {
        return 0.4f;
    }
}
