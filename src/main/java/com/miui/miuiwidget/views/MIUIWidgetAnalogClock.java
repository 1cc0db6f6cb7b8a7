package com.miui.miuiwidget.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The AnalogClock that MIUIWidgetLayoutFactory builds for a bare "AnalogClock" tag of a widget layout; it
 * behaves as the framework view it extends.
 */
public class MIUIWidgetAnalogClock extends android.widget.AnalogClock {
    public MIUIWidgetAnalogClock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
