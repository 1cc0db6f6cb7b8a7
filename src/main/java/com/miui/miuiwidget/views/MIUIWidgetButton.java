package com.miui.miuiwidget.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The Button that MIUIWidgetLayoutFactory builds for a bare "Button" tag of a widget layout; it
 * behaves as the framework view it extends.
 */
public class MIUIWidgetButton extends android.widget.Button {
    public MIUIWidgetButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
