package com.miui.miuiwidget.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The ViewFlipper that MIUIWidgetLayoutFactory builds for a bare "ViewFlipper" tag of a widget layout; it
 * behaves as the framework view it extends.
 */
public class MIUIWidgetViewFlipper extends android.widget.ViewFlipper {
    public MIUIWidgetViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
