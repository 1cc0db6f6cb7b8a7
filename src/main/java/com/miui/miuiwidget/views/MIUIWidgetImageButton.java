package com.miui.miuiwidget.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The ImageButton that MIUIWidgetLayoutFactory builds for a bare "ImageButton" tag of a widget layout; it
 * behaves as the framework view it extends.
 */
public class MIUIWidgetImageButton extends android.widget.ImageButton {
    public MIUIWidgetImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
