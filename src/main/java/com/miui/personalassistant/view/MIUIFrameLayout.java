/*
 * Abstract FrameLayout base that makes the frame-setting call public and adds superSetFrame, which
 * always runs FrameLayout's own setFrame even when a subclass overrides setFrame.
 */
package com.miui.personalassistant.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class MIUIFrameLayout extends FrameLayout {
    public MIUIFrameLayout(Context context) {
        super(context);
    }

    public MIUIFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MIUIFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MIUIFrameLayout(Context context, AttributeSet set, int defStyleAttr, int defStyleRes) {
        super(context, set, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean setFrame(int left, int top, int right, int bottom) {
        return super.setFrame(left, top, right, bottom);
    }

    /**
     * Code outside the class can call this to skip any subclass override of setFrame and set the
     * bounds with the framework's logic directly.
     */
    public boolean superSetFrame(int left, int top, int right, int bottom) {
        return super.setFrame(left, top, right, bottom);
    }
}
