package com.miui.miuiwidget.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The ProgressBar that MIUIWidgetLayoutFactory builds for a bare "ProgressBar" tag of a widget layout; it
 * behaves as the framework view it extends.
 */
public class MIUIWidgetProgressBar extends android.widget.ProgressBar {
    public MIUIWidgetProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
