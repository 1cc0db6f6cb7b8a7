package com.miui.personalassistant.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * The quick start picker's list of function groups (QuickStartPickerActivity), each group
 * expanded to its functions.
 */
public class QuickStartExpandableListView extends ExpandableListView {

    public QuickStartExpandableListView(Context context) {
        super(context);
    }

    public QuickStartExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuickStartExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
