package com.miui.personalassistant.homepage.utils;

import android.view.View;

import com.miui.personalassistant.core.view.BaseWidgetCardView;

import miuix.animation.Folme;

public final class ScaleOffsetHelper {

    public final BaseWidgetCardView cardView;

    public ScaleOffsetHelper(BaseWidgetCardView baseWidgetCardView) {
        this.cardView = baseWidgetCardView;
        Folme.clean(baseWidgetCardView);
    }

    /** Shifts a view location so it points at the top-left corner of the scaled view. */
    public static void applyScaleOffset(int[] location, View view) {
        // Assumes scaling about the view's centre, so half the size change is removed: width 200
        // at scale 1.1 moves x left by 10.
        location[0] = (int) (location[0] - (((view.getScaleX() - 1.0f) * view.getWidth()) / 2.0f));
        location[1] = (int) (location[1] - (((view.getScaleY() - 1.0f) * view.getHeight()) / 2.0f));
    }
}
