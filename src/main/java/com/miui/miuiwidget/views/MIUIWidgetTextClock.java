package com.miui.miuiwidget.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The TextClock that MIUIWidgetLayoutFactory builds for a bare "TextClock" tag of a widget layout; it
 * behaves as the framework view it extends.
 */
public class MIUIWidgetTextClock extends android.widget.TextClock {
    public MIUIWidgetTextClock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
