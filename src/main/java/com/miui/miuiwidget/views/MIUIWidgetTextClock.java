package com.miui.miuiwidget.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextClock;

/** The widget host's TextClock: built by MIUIWidgetLayoutFactory in place of the bare framework tag. */
public class MIUIWidgetTextClock extends TextClock {
    public MIUIWidgetTextClock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
