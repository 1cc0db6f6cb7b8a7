/*
 * When run, sets the given tint and scale on the view's Folme touch style and installs a
 * TouchStyleListener built from that style.
 */
package com.miui.personalassistant.utils;

import android.view.View;

import miuix.animation.Folme;
import miuix.animation.ITouchStyle;

public final class TouchStyleRunnable implements Runnable {

    public final View view;
    public final int tint;
    public final float scale;

    public TouchStyleRunnable(View view, int tint, float scale) {
        this.view = view;
        this.tint = tint;
        this.scale = scale;
    }

    @Override
    public final void run() {
        ITouchStyle touch = Folme.useAt(this.view).touch();
        touch.setTint(this.tint);
        touch.setScale(this.scale, new ITouchStyle.TouchType[0]);
        // This replaces any touch listener already set on the view.
        this.view.setOnTouchListener(new TouchStyleListener(touch, this.view));
    }
}
