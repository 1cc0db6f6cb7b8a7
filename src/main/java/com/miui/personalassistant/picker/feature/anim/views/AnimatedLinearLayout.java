/*
 * A LinearLayout that undoes leftover animation state on detach. If it is shrunk or shifted
 * vertically, its scale and translation return to their resting values.
 */
package com.miui.personalassistant.picker.feature.anim.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

public class AnimatedLinearLayout extends LinearLayout {
    public AnimatedLinearLayout(Context context) {
        super(context);
    }

    public AnimatedLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Restore a view left scaled or shifted by an unfinished animation
        if (getScaleX() < 1f || getScaleY() < 1f || getTranslationY() != 0f) {
            // Only values below 1 trigger the reset; a view enlarged but not shifted keeps its
            // scale.
            setScaleX(1f);
            setScaleY(1f);
            setTranslationY(0f);
        }
    }
}
