package com.miui.miuiwidget.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The AdapterViewFlipper that MIUIWidgetLayoutFactory builds for a bare "AdapterViewFlipper" tag of a widget layout; it
 * behaves as the framework view it extends.
 */
public class MIUIWidgetAdapterViewFlipper extends android.widget.AdapterViewFlipper {
    public MIUIWidgetAdapterViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
