package com.miui.miuiwidget.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The TextView that MIUIWidgetLayoutFactory builds for a bare "TextView" tag of a widget layout; it
 * behaves as the framework view it extends.
 */
public class MIUIWidgetTextView extends android.widget.TextView {
    public MIUIWidgetTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
