package com.miui.miuiwidget.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The CheckBox that MIUIWidgetLayoutFactory builds for a bare "CheckBox" tag of a widget layout; it
 * behaves as the framework view it extends.
 */
public class MIUIWidgetCheckBox extends android.widget.CheckBox {
    public MIUIWidgetCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
