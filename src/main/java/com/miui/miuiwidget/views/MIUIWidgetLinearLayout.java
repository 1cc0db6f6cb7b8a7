package com.miui.miuiwidget.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** The widget host's LinearLayout: built by MIUIWidgetLayoutFactory in place of the bare framework tag. */
public class MIUIWidgetLinearLayout extends LinearLayout {
    public MIUIWidgetLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
