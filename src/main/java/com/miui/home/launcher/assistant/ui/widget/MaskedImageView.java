/*
 * An ImageView whose touch feedback comes from Folme: each event a caller passes to onMotionEvent
 * drives a touch style with a tint of 0.3, 0, 0, 0 and a scale of 1.0, so the image is tinted but
 * not resized.
 */
package com.miui.home.launcher.assistant.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import miuix.animation.Folme;

public class MaskedImageView extends ImageView {
    public MaskedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onMotionEvent(MotionEvent event) {
        Folme.useAt(this).touch()
                .setTint(0.3f, 0f, 0f, 0f)
                .setScale(1.0f)
                .onMotionEvent(event);
    }
}
