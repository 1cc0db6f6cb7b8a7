package com.miui.personalassistant.homepage.utils;

import android.view.View;

/** Holds the card a long press scales, and maps screen positions of scaled views back to their layout box. */
public final class ViewLocationUtils {
    public final View view;

    public ViewLocationUtils(View view) {
        this.view = view;
    }

    /**
     * getLocationOnScreen gives the scaled top-left of a view scaled about its pivot; this moves
     * position back to the unscaled top-left, so it pairs with getWidth/getHeight.
     */
    public static void adjustLocation(int[] position, View view) {
        position[0] -= Math.round(view.getPivotX() * (1.0f - view.getScaleX()));
        position[1] -= Math.round(view.getPivotY() * (1.0f - view.getScaleY()));
    }
}
