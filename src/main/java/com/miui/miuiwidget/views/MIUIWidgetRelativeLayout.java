package com.miui.miuiwidget.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The RelativeLayout that MIUIWidgetLayoutFactory builds for a bare "RelativeLayout" tag of a widget layout; it
 * behaves as the framework view it extends.
 */
public class MIUIWidgetRelativeLayout extends android.widget.RelativeLayout {
    public MIUIWidgetRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
