package com.miui.miuiwidget.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/** The widget host's Switch: built by MIUIWidgetLayoutFactory in place of the bare framework tag. */
public class MIUIWidgetSwitch extends Switch {
    public MIUIWidgetSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
