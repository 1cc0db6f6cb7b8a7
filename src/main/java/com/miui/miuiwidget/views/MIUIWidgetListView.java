package com.miui.miuiwidget.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The ListView that MIUIWidgetLayoutFactory builds for a bare "ListView" tag of a widget layout; it
 * behaves as the framework view it extends.
 */
public class MIUIWidgetListView extends android.widget.ListView {
    public MIUIWidgetListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
