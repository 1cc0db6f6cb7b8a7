package com.miui.miuiwidget.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridLayout;

/** The widget host's GridLayout: built by MIUIWidgetLayoutFactory in place of the bare framework tag. */
public class MIUIWidgetGridLayout extends GridLayout {
    public MIUIWidgetGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
