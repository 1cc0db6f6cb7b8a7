package com.miui.miuiwidget.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The FrameLayout that MIUIWidgetLayoutFactory builds for a bare "FrameLayout" tag of a widget layout; it
 * behaves as the framework view it extends.
 */
public class MIUIWidgetFrameLayout extends android.widget.FrameLayout {
    public MIUIWidgetFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
