package com.miui.miuiwidget.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The StackView that MIUIWidgetLayoutFactory builds for a bare "StackView" tag of a widget layout; it
 * behaves as the framework view it extends.
 */
public class MIUIWidgetStackView extends android.widget.StackView {
    public MIUIWidgetStackView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
