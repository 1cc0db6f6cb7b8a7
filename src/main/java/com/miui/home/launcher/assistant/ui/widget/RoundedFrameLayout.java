package com.miui.home.launcher.assistant.ui.widget;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

/**
 * A frame whose corners are clipped to a radius; the shortcuts card shrinks the radius as its
 * expanded list opens.
 */
public class RoundedFrameLayout extends FrameLayout {
    private float mRadius;

    public RoundedFrameLayout(Context context) {
        this(context, null);
    }

    public RoundedFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), mRadius);
            }
        });
        setClipToOutline(true);
    }

    public float getRadius() {
        return mRadius;
    }

    /** Sets the corner radius; invalidate redraws at once, otherwise the next layout picks it up. */
    public void setRadius(float radius, boolean invalidate) {
        mRadius = radius;
        invalidateOutline();
        if (invalidate) {
            invalidate();
        }
    }
}
