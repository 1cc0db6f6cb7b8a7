package com.miui.miuiwidget.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/** The widget host's CheckBox: built by MIUIWidgetLayoutFactory in place of the bare framework tag. */
public class MIUIWidgetCheckBox extends CheckBox {
    public MIUIWidgetCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
