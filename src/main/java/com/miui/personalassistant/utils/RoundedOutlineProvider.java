/*
 * Clips a view to a rounded rectangle the size of the view, rounding the top corners by radius and
 * the bottom corners only when roundBottom is set. The path is rebuilt from the view's current
 * width and height on each getOutline call.
 */
package com.miui.personalassistant.utils;

import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.ViewOutlineProvider;

public final class RoundedOutlineProvider extends ViewOutlineProvider {
    public float radius;
    public final boolean roundBottom;

    public RoundedOutlineProvider(float radius, boolean roundBottom) {
        this.radius = radius;
        this.roundBottom = roundBottom;
        // A negative radius is clamped to zero here; later writes to the public field skip this
        // check.
        if (radius < 0.0f) {
            this.radius = 0.0f;
        }
    }

    @Override
    public final void getOutline(View view, Outline outline) {
        float topRadius = this.radius;
        int height = view.getHeight();
        int width = view.getWidth();
        float bottomRadius;
        if (roundBottom) {
            bottomRadius = topRadius;
        } else {
            bottomRadius = 0.0f;
        }
        // Top corners are always rounded, bottom corners only when roundBottom is set.
        float[] radii = {topRadius, topRadius, topRadius, topRadius, bottomRadius, bottomRadius, bottomRadius, bottomRadius};
        Path path = new Path();
        path.addRoundRect(new RectF(0.0f, 0.0f, width, height), radii, Path.Direction.CW);
        // From Android R, setPath accepts any path; older releases use setConvexPath, which a
        // rounded rectangle satisfies.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            outline.setPath(path);
        } else {
            outline.setConvexPath(path);
        }
    }
}
