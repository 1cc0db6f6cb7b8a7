/*
 * A ShadowFrameLayout that consumes every touch event reaching it, so touches go neither to its
 * children nor to views behind it. In shapeless state it ignores non-null backgrounds and
 * foregrounds.
 */
package com.miui.personalassistant.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ShadowTouchEventShieldFrameLayout extends ShadowFrameLayout {
    /**
     * Only gates later setBackground and setForeground calls; a drawable set before shapeless was
     * turned on stays in place.
     */
    public boolean shapeless = false;

    public ShadowTouchEventShieldFrameLayout(@NonNull Context context) {
        super(context);
    }

    public ShadowTouchEventShieldFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ShadowTouchEventShieldFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true intercepts each gesture at its first event, so children never see it and
        // onTouchEvent consumes it.
        return true;
    }

    public void setShapelessState(boolean shapeless) {
        this.shapeless = shapeless;
    }

    @Override
    public void setBackground(Drawable background) {
        // A null drawable still passes while shapeless, so an existing background can be cleared.
        if (!this.shapeless || background == null) {
            super.setBackground(background);
        }
    }

    @Override
    public void setForeground(Drawable foreground) {
        if (!this.shapeless || foreground == null) {
            super.setForeground(foreground);
        }
    }
}
