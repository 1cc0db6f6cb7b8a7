package com.miui.miuiwidget.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

/** The widget host's RadioButton: built by MIUIWidgetLayoutFactory in place of the bare framework tag. */
public class MIUIWidgetRadioButton extends RadioButton {
    public MIUIWidgetRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
