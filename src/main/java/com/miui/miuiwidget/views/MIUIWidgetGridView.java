package com.miui.miuiwidget.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/** The widget host's GridView: built by MIUIWidgetLayoutFactory in place of the bare framework tag. */
public class MIUIWidgetGridView extends GridView {
    public MIUIWidgetGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
