package com.miui.miuiwidget.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/** The widget host's Button: built by MIUIWidgetLayoutFactory in place of the bare framework tag. */
public class MIUIWidgetButton extends Button {
    public MIUIWidgetButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
