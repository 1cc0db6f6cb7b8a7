package com.miui.miuiwidget.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterViewFlipper;

/** The widget host's AdapterViewFlipper: built by MIUIWidgetLayoutFactory in place of the bare framework tag. */
public class MIUIWidgetAdapterViewFlipper extends AdapterViewFlipper {
    public MIUIWidgetAdapterViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
