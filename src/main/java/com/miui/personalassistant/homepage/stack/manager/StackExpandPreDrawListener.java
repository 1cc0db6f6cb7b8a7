/*
 * Pre-draw listener that, before every frame, shifts the expand layer's content container by
 * however far the host view has moved on screen from a recorded start point, on top of base
 * translations captured at construction.
 */
package com.miui.personalassistant.homepage.stack.manager;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.miui.personalassistant.homepage.stack.StackHostView;
import com.miui.personalassistant.homepage.stack.view.StackExpandLayer;

public final class StackExpandPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    public final StackHostView hostView;
    public final int[] location;
    public final StackExpandLayer expandLayer;
    public final float baseTranslationX;
    public final int offsetX;
    public final float baseTranslationY;
    public final int offsetY;

    public StackExpandPreDrawListener(StackHostView hostView, int[] location, StackExpandLayer expandLayer, float baseTranslationX, int offsetX, float baseTranslationY, int offsetY) {
        this.hostView = hostView;
        this.location = location;
        this.expandLayer = expandLayer;
        this.baseTranslationX = baseTranslationX;
        this.offsetX = offsetX;
        this.baseTranslationY = baseTranslationY;
        this.offsetY = offsetY;
    }

    // Keeps the expanded content aligned with the host view as it moves on screen.
    @Override
    public final boolean onPreDraw() {
        // The passed-in array is refilled on each call rather than allocated per frame.
        this.hostView.getLocationOnScreen(this.location);
        ViewGroup contentContainer = this.expandLayer.getContentContainer();
        // With baseTranslationX 40, offsetX 100 and the host now at x=130, the delta is 30 and
        // translationX becomes 40 + 30 = 70.
        float deltaX = this.location[0] - this.offsetX;
        contentContainer.setTranslationX(this.baseTranslationX + deltaX);
        ViewGroup contentContainerY = this.expandLayer.getContentContainer();
        float deltaY = this.location[1] - this.offsetY;
        contentContainerY.setTranslationY(this.baseTranslationY + deltaY);
        // Returning true lets the frame draw with the new translations.
        return true;
    }
}
