/*
 * A ShadowFrameLayout that claims every touch for itself: intercepting keeps events from reaching
 * child views, and consuming them in onTouchEvent stops them from bubbling to parents.
 */
package com.miui.personalassistant.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Intercept all touch events.
 */
public class ShadowEditAppWidgetFrameLayout extends ShadowFrameLayout {
    public ShadowEditAppWidgetFrameLayout(@NonNull Context context) {
        super(context);
    }

    public ShadowEditAppWidgetFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ShadowEditAppWidgetFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Both overrides are final, so subclasses cannot let touches through to children again.
     */
    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
