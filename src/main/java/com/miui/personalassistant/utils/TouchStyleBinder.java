/*
 * When run, attaches a Folme touch style with the stored tint and scale to the view. It also
 * installs a TouchStyleListener that forwards the view's touch events to that style, replacing any
 * touch listener the view already had.
 */
package com.miui.personalassistant.utils;

import android.view.View;

import miuix.animation.Folme;
import miuix.animation.ITouchStyle;

public final class TouchStyleBinder implements Runnable {

    public final View view;
    public final int tintColor;
    public final float scale;

    public TouchStyleBinder(View targetView, int tintColor, float scale) {
        this.view = targetView;
        this.tintColor = tintColor;
        this.scale = scale;
    }

    @Override
    public final void run() {
        View view = this.view;
        ITouchStyle touch = Folme.useAt(view).touch();
        touch.setTint(this.tintColor);
        touch.setScale(this.scale);
        view.setOnTouchListener(new TouchStyleListener(touch, view));
    }
}
