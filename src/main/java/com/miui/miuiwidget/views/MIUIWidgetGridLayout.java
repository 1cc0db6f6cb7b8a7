package com.miui.miuiwidget.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The GridLayout that MIUIWidgetLayoutFactory builds for a bare "GridLayout" tag of a widget layout; it
 * behaves as the framework view it extends.
 */
public class MIUIWidgetGridLayout extends android.widget.GridLayout {
    public MIUIWidgetGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
