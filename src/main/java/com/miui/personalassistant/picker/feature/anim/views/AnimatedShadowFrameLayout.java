/*
 * A ShadowFrameLayout that restores full scale and zero vertical translation when it is detached.
 * The check is the same as in the other animated layouts, so any view an animation left shrunk or
 * shifted returns to its resting state before it can be reused.
 */
package com.miui.personalassistant.picker.feature.anim.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miui.personalassistant.views.ShadowFrameLayout;

public class AnimatedShadowFrameLayout extends ShadowFrameLayout {

    public AnimatedShadowFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Restore a view left scaled or shifted by an unfinished animation
        if (getScaleX() < 1f || getScaleY() < 1f || getTranslationY() != 0f) {
            setScaleX(1f);
            setScaleY(1f);
            setTranslationY(0f);
        }
    }

    public AnimatedShadowFrameLayout(@NonNull Context context) {
        // The one-argument constructor passes null attributes to the two-argument super
        // constructor instead of calling a one-argument one.
        super(context, null);
    }

    public AnimatedShadowFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
