/*
 * Gives a view an outline that is a rounded rectangle filling the view. The top corners are always
 * rounded, and the bottom corners are rounded only when roundBottom is set. radius is read on
 * every getOutline call.
 */
package com.miui.personalassistant.utils;

import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.ViewOutlineProvider;

public final class RoundCornerOutlineProvider extends ViewOutlineProvider {
    public float radius;
    public final boolean roundBottom;

    /**
     * A negative radius is clamped to 0, giving square corners. Later writes to the public field
     * are not clamped.
     */
    public RoundCornerOutlineProvider(float radius, boolean roundBottom) {
        this.radius = radius;
        this.roundBottom = roundBottom;
        if (radius < 0.0f) {
            this.radius = 0.0f;
        }
    }

    @Override // android.view.ViewOutlineProvider
    public final void getOutline(View view, Outline outline) {
        float radius = this.radius;
        int height = view.getHeight();
        int width = view.getWidth();
        float bottomRadius = this.roundBottom ? radius : 0.0f;
        // addRoundRect takes x/y pairs for the top-left, top-right, bottom-right and bottom-left
        // corners, so the last four entries control the bottom.
        float[] radii = {radius, radius, radius, radius, bottomRadius, bottomRadius, bottomRadius, bottomRadius};
        Path path = new Path();
        path.addRoundRect(new RectF(0.0f, 0.0f, width, height), radii, Path.Direction.CW);
        // Before API 30, the outline only accepts convex paths, which a rounded rectangle is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            outline.setPath(path);
        } else {
            outline.setConvexPath(path);
        }
    }
}
