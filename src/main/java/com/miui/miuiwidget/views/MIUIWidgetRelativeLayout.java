package com.miui.miuiwidget.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** The widget host's RelativeLayout: built by MIUIWidgetLayoutFactory in place of the bare framework tag. */
public class MIUIWidgetRelativeLayout extends RelativeLayout {
    public MIUIWidgetRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
