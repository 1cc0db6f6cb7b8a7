package com.miui.miuiwidget.stack.param;

import android.content.Context;

/**
 * Per-layer visual parameters for a stacked widget. init must run before any getter that depends
 * on resources.
 */
public interface StackParamsStrategy {
    float getAlpha(int i);

    default float getBottomCardDampingY() {
        return 0.8f;
    }

    default int getIndicatorVisibleCount() {
        return 7;
    }

    int getBlur(int i);

    float getDistThreshold(Context context);

    float getRotation(int i);

    float getScale(int i);

    float getTranslationX(int i, int i2);

    float getTranslationY(int i, int i2);

    void init(Context context);

    default boolean isQ18() {
        return false;
    }

    /**
     * The default ignores the value, so isQ18 stays false unless both methods are overridden.
     */
    default void setQ18(boolean isQ18) {
    }
}
