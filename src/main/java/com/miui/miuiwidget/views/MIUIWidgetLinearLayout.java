package com.miui.miuiwidget.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The LinearLayout that MIUIWidgetLayoutFactory builds for a bare "LinearLayout" tag of a widget layout; it
 * behaves as the framework view it extends.
 */
public class MIUIWidgetLinearLayout extends android.widget.LinearLayout {
    public MIUIWidgetLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
