/*
 * Draws an edge as a pointed peak of two straight lines, centred on center and sized from radius.
 */
package media.shape;

import androidx.annotation.NonNull;

public final class ArcEdgeTreatment extends EdgeTreatment {
    public final float radius;

    public ArcEdgeTreatment(float radius) {
        this.radius = radius - 0.001f;
    }

    @Override
    public final void getEdgePath(float length, float center, float interpolation, @NonNull com.google.android.material.shape.ShapePath shapePath) {
        float r = radius;
        // Half-width and height both equal r/√2. For a radius near 10 the path runs from
        // (center-7.07, 2.93) up to (center, -4.14) and down to (center+7.07, 2.93).
        double sqrt2 = Math.sqrt(2.0) * r;
        float sweepRad = (float) (sqrt2 / 2.0);
        float height = (float) Math.sqrt(Math.pow(r, 2.0) - Math.pow(sweepRad, 2.0));
        float left = center - sweepRad;
        double dy = -(sqrt2 - (double) r);
        shapePath.reset(left, (float) dy + height, 270.0f, 0.0f);
        shapePath.lineTo(center, (float) dy);
        shapePath.lineTo(center + sweepRad, (float) dy + height);
    }
}
