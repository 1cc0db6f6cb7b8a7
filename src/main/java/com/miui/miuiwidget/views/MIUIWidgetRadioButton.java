package com.miui.miuiwidget.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The RadioButton that MIUIWidgetLayoutFactory builds for a bare "RadioButton" tag of a widget layout; it
 * behaves as the framework view it extends.
 */
public class MIUIWidgetRadioButton extends android.widget.RadioButton {
    public MIUIWidgetRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
