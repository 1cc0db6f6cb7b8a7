package com.miui.miuiwidget.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/** The widget host's ViewFlipper: built by MIUIWidgetLayoutFactory in place of the bare framework tag. */
public class MIUIWidgetViewFlipper extends ViewFlipper {
    public MIUIWidgetViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
