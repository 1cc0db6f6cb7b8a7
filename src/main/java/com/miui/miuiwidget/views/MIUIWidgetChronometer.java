package com.miui.miuiwidget.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Chronometer;

/** The widget host's Chronometer: built by MIUIWidgetLayoutFactory in place of the bare framework tag. */
public class MIUIWidgetChronometer extends Chronometer {
    public MIUIWidgetChronometer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
