package com.miui.miuiwidget.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** The widget host's ListView: built by MIUIWidgetLayoutFactory in place of the bare framework tag. */
public class MIUIWidgetListView extends ListView {
    public MIUIWidgetListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
