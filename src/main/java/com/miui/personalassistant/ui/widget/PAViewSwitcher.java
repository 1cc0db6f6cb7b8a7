package com.miui.personalassistant.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewSwitcher;

/** The app's view switcher base: the text switcher and the card's vertical switcher build on it. */
public class PAViewSwitcher extends ViewSwitcher {
    public PAViewSwitcher(Context context) {
        super(context);
    }

    public PAViewSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
