/*
 * Gives 2x2 stacks fixed X and Y offsets per layer, read from dimension resources in init. Only
 * layers 1 and 2 get nonzero offsets. Layer 0 and layers 3 through 9 stay at 0.
 */
package com.miui.miuiwidget.stack.param;

import android.content.Context;

import com.miui.miuiwidget.R;

public class StackParamsStrategy22 extends StackParamsCommonStrategy {
    protected float[] translationXArray;
    protected float[] translationYArray;

    /**
     * Returns 0 before init has filled the array and for any layer outside 0 to 9. For example,
     * layer 12 gives 0.0f.
     */
    @Override // com.miui.miuiwidget.stack.param.StackParamsCommonStrategy, com.miui.miuiwidget.stack.param.StackParamsStrategy
    public float getTranslationX(int layer, int size) {
        float[] fArr = this.translationXArray;
        if (fArr == null || layer < 0 || layer >= fArr.length) {
            return 0.0f;
        }
        return fArr[layer];
    }

    @Override // com.miui.miuiwidget.stack.param.StackParamsCommonStrategy, com.miui.miuiwidget.stack.param.StackParamsStrategy
    public float getTranslationY(int layer, int size) {
        float[] fArr = this.translationYArray;
        if (fArr == null || layer < 0 || layer >= fArr.length) {
            return 0.0f;
        }
        return fArr[layer];
    }

    /**
     * super.init runs first so the common parameters are set before the offset arrays. Each array
     * holds ten entries, and a subclass may replace them after calling this.
     */
    @Override // com.miui.miuiwidget.stack.param.StackParamsCommonStrategy, com.miui.miuiwidget.stack.param.StackParamsStrategy
    public void init(Context context) {
        super.init(context);
        this.translationXArray = new float[]{0.0f, context.getResources().getDimension(R.dimen.stack_widget_2x2_layer1_left), context.getResources().getDimension(R.dimen.stack_widget_2x2_layer2_left), 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f};
        this.translationYArray = new float[]{0.0f, context.getResources().getDimension(R.dimen.stack_widget_2x2_layer1_top), context.getResources().getDimension(R.dimen.stack_widget_2x2_layer2_top), 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f};
    }
}
