package com.miui.miuiwidget.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.StackView;

/** The widget host's StackView: built by MIUIWidgetLayoutFactory in place of the bare framework tag. */
public class MIUIWidgetStackView extends StackView {
    public MIUIWidgetStackView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
