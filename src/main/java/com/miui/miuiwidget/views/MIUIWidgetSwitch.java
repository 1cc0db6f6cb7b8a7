package com.miui.miuiwidget.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The Switch that MIUIWidgetLayoutFactory builds for a bare "Switch" tag of a widget layout; it
 * behaves as the framework view it extends.
 */
public class MIUIWidgetSwitch extends android.widget.Switch {
    public MIUIWidgetSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
