package com.miui.miuiwidget.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The ImageView that MIUIWidgetLayoutFactory builds for a bare "ImageView" tag of a widget layout; it
 * behaves as the framework view it extends.
 */
public class MIUIWidgetImageView extends android.widget.ImageView {
    public MIUIWidgetImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
