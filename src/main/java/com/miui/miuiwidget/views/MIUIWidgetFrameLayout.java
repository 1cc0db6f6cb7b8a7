package com.miui.miuiwidget.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The widget host's FrameLayout: built by MIUIWidgetLayoutFactory in place of the bare framework tag. */
public class MIUIWidgetFrameLayout extends FrameLayout {
    public MIUIWidgetFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
