package com.miui.personalassistant.widget;

import android.graphics.drawable.ColorDrawable;

/**
 * A solid colour whose size is its bounds: ListLayout sets the bounds of its spacer divider, and
 * LinearLayout sizes a divider by its intrinsic height.
 */
public class PAColorDrawable extends ColorDrawable {

    public PAColorDrawable(int color) {
        super(color);
    }

    @Override
    public int getIntrinsicHeight() {
        return getBounds().height();
    }

    @Override
    public int getIntrinsicWidth() {
        return getBounds().width();
    }
}
