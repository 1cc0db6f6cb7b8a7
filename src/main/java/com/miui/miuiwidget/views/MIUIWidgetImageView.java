package com.miui.miuiwidget.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** The widget host's ImageView: built by MIUIWidgetLayoutFactory in place of the bare framework tag. */
public class MIUIWidgetImageView extends ImageView {
    public MIUIWidgetImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
