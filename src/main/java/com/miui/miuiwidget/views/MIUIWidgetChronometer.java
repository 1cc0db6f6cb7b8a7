package com.miui.miuiwidget.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The Chronometer that MIUIWidgetLayoutFactory builds for a bare "Chronometer" tag of a widget layout; it
 * behaves as the framework view it extends.
 */
public class MIUIWidgetChronometer extends android.widget.Chronometer {
    public MIUIWidgetChronometer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
