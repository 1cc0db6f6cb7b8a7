/*
 * Supplies per-layer look values for a stacked widget: scale, rotation, alpha and blur looked up
 * by layer index, zero translations, and a drag distance threshold. Index 0 gets full scale and
 * alpha, and a negative index or one past a table falls back to the table's last entry. init must
 * run with a Context before getBlur, since the blur table is built from resources there.
 * Subclasses swap in their own tables and thresholds.
 */
package com.miui.miuiwidget.stack.param;

import android.content.Context;

import com.miui.miuiwidget.R;
import com.miui.personalassistant.utils.HttpUtils;

public class StackParamsCommonStrategy implements StackParamsStrategy {
    protected static final float[] ALPHA_ARRAY = {1.0f, 1.0f, 0.6f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f};
    /**
     * Null until init; only layers 1 and 2 get blur radii from resources, every other layer gets
     * 0.
     */
    protected float[] BLUR_ARRAY;
    protected static final float[] ROTATION_ARRAY = {0.0f, 3.0f, -5.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f};
    protected static final float[] SCALE_ARRAY = {1.0f, 0.95f, 0.91f, 0.91f, 0.91f, 0.91f, 0.91f, 0.91f, 0.91f, 0.91f};
    /**
     * Set through setQ18 and read by getDistThreshold; false until set.
     */
    private boolean mIsQ18;

    @Override
    public void init(Context context) {
        this.BLUR_ARRAY = new float[]{0.0f, context.getResources().getDimension(R.dimen.stack_widget_layer1_blur), context.getResources().getDimension(R.dimen.stack_widget_layer2_blur), 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f};
    }

    @Override
    public float getTranslationX(int index, int count) {
        return 0.0f;
    }

    @Override
    public float getTranslationY(int index, int count) {
        return 0.0f;
    }

    /**
     * Screen checks run in order large, small, tablet; a tablet that is neither large nor small
     * gets 1.0 when the flag is set, and a false flag or no match gives 1.2.
     */
    @Override
    public float getDistThreshold(Context context) {
        if (isQ18()) {
            if (HttpUtils.isLargeScreen(context)) {
                return 1.0f;
            }
            if (HttpUtils.isSmallScreen(context)) {
                return 0.8f;
            }
            if (HttpUtils.isTabletDevice()) {
                return 1.0f;
            }
        }
        return 1.2f;
    }

    /**
     * Clamps to the last entry: index 5 gives 0.91, and index 15 or -1 also gives the last value,
     * 0.91.
     */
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

    @Override
    public float getAlpha(int index) {
        if (index >= 0) {
            float[] values = ALPHA_ARRAY;
            if (index < values.length) {
                return values[index];
            }
        }
        float[] values = ALPHA_ARRAY;
        return values[values.length - 1];
    }

    @Override
    public int getBlur(int index) {
        float blur;
        if (index >= 0) {
            float[] values = this.BLUR_ARRAY;
            if (index < values.length) {
                blur = values[index];
                // The cast drops the fraction of the resource dimension, so 12.7 becomes 12.
                return (int) blur;
            }
        }
        float[] fallbackValues = this.BLUR_ARRAY;
        blur = fallbackValues[fallbackValues.length - 1];
        return (int) blur;
    }

    @Override
    public boolean isQ18() {
        return this.mIsQ18;
    }

    @Override
    public void setQ18(boolean isQ18) {
        this.mIsQ18 = isQ18;
    }
}
