package com.miui.miuiwidget.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The GridView that MIUIWidgetLayoutFactory builds for a bare "GridView" tag of a widget layout; it
 * behaves as the framework view it extends.
 */
public class MIUIWidgetGridView extends android.widget.GridView {
    public MIUIWidgetGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
