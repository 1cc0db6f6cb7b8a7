package com.miui.miuiwidget.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AnalogClock;

/** The widget host's AnalogClock: built by MIUIWidgetLayoutFactory in place of the bare framework tag. */
public class MIUIWidgetAnalogClock extends AnalogClock {
    public MIUIWidgetAnalogClock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
