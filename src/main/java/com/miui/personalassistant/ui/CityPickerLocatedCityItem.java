package com.miui.personalassistant.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The city picker's header row showing the located city. Until a city is located the row takes no
 * taps: its children are disabled.
 */
public class CityPickerLocatedCityItem extends LinearLayout {

    public CityPickerLocatedCityItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSelectable(boolean selectable) {
        setEnabled(selectable);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setEnabled(selectable);
        }
    }
}
