/*
 * Gives 4x2 stacks their own layer offsets, a fixed tilt for layers 1 and 2, and an X offset for
 * layer 2 that grows with the layer's scale. The Y offsets use the inherited lookup unchanged,
 * over the arrays this init fills.
 */
package com.miui.miuiwidget.stack.param;

import android.content.Context;

import com.miui.miuiwidget.R;

public class StackParamsStrategy42 extends StackParamsStrategy22 {
    /**
     * Layer 1 tilts by 3 and layer 2 by -3. Every other index is 0.
     */
    protected static final float[] ROTATION_ARRAY = {0.0f, 3.0f, -3.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f};

    @Override // com.miui.miuiwidget.stack.param.StackParamsCommonStrategy, com.miui.miuiwidget.stack.param.StackParamsStrategy
    public float getRotation(int layer) {
        float[] fArr;
        if (layer < 0 || layer >= ROTATION_ARRAY.length) {
            fArr = ROTATION_ARRAY;
            layer = fArr.length - 1;
        } else {
            fArr = ROTATION_ARRAY;
        }
        return fArr[layer];
    }

    @Override // com.miui.miuiwidget.stack.param.StackParamsStrategy22, com.miui.miuiwidget.stack.param.StackParamsCommonStrategy, com.miui.miuiwidget.stack.param.StackParamsStrategy
    public float getTranslationX(int layer, int size) {
        float[] fArr = this.translationXArray;
        if (fArr == null || layer < 0 || layer >= fArr.length) {
            return 0.0f;
        }
        float value = fArr[layer];
        // Layer 2 is moved further from zero by half the width lost to scaling, keeping the sign
        // of its stored offset. With size 100 and a scale of 0.9, the shift is (100 - 90) / 2 = 5,
        // so an offset of 12 becomes 17 and -12 becomes -17. An offset of exactly 0 counts as
        // non-negative and becomes 5.
        if (layer == 2) {
            float value2 = (size - (getScale(layer) * size)) / 2.0f;
            return value >= 0.0f ? value + value2 : value - value2;
        }
        return value;
    }

    @Override // com.miui.miuiwidget.stack.param.StackParamsStrategy22, com.miui.miuiwidget.stack.param.StackParamsCommonStrategy, com.miui.miuiwidget.stack.param.StackParamsStrategy
    public void init(Context context) {
        // super.init first fills the 2x2 arrays, and the lines below then replace them with the
        // 4x2 values.
        super.init(context);
        this.translationXArray = new float[]{0.0f, context.getResources().getDimension(R.dimen.stack_widget_4x2_layer1_left), context.getResources().getDimension(R.dimen.stack_widget_4x2_layer2_left), 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f};
        this.translationYArray = new float[]{0.0f, context.getResources().getDimension(R.dimen.stack_widget_4x2_layer1_top), context.getResources().getDimension(R.dimen.stack_widget_4x2_layer2_top), 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f};
    }
}
