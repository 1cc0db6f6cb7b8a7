package com.miui.miuiwidget.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/** The widget host's ImageButton: built by MIUIWidgetLayoutFactory in place of the bare framework tag. */
public class MIUIWidgetImageButton extends ImageButton {
    public MIUIWidgetImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
