package com.miui.miuiwidget.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** The widget host's ProgressBar: built by MIUIWidgetLayoutFactory in place of the bare framework tag. */
public class MIUIWidgetProgressBar extends ProgressBar {
    public MIUIWidgetProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
