package com.miui.personalassistant.utils;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Outlines a view as a rounded rectangle over its whole bounds, every corner with the same
 * radius (in pixels). Set it as the view's outline provider and clip to the outline to round the
 * view.
 */
public class CornerOutlineProvider extends ViewOutlineProvider {

    public float cornerRadius;

    public CornerOutlineProvider(float cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), cornerRadius);
    }
}
