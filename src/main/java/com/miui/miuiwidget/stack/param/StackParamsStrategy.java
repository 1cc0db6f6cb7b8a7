/*
 * Gives per-layer visual parameters for a stacked widget, where index is the card's depth in the
 * stack. Implementations must have init called with a Context before their getters are used. The
 * default setQ18 discards its argument, so isQ18 stays false unless an implementation overrides
 * both.
 */
package com.miui.miuiwidget.stack.param;

import android.content.Context;

public interface StackParamsStrategy {
    float getAlpha(int index);

    default float getBottomCardDampingY() {
        return 0.8f;
    }

    default int getIndicatorVisibleCount() {
        return 7;
    }

    int getBlur(int index);

    float getDistThreshold(Context context);

    float getRotation(int index);

    float getScale(int index);

    float getTranslationX(int index, int count);

    float getTranslationY(int index, int count);

    void init(Context context);

    default boolean isQ18() {
        return false;
    }

    default void setQ18(boolean isQ18) {
    }
}
