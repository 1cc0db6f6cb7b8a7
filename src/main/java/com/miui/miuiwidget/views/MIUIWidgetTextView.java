package com.miui.miuiwidget.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** The widget host's TextView: built by MIUIWidgetLayoutFactory in place of the bare framework tag. */
public class MIUIWidgetTextView extends TextView {
    public MIUIWidgetTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
