/*
 * Draws the wrapped ArcEdgeTreatment's peak shifted left by offset, so center 50 and offset 8 put
 * the peak at 42; it always reports itself as an edge treatment.
 */
package media.shape;

import androidx.annotation.NonNull;

public final class OffsetEdgeTreatment extends EdgeTreatment {
    public final ArcEdgeTreatment edge;
    public final float offset;

    public OffsetEdgeTreatment(@NonNull ArcEdgeTreatment arcEdgeTreatment, float f) {
        this.edge = arcEdgeTreatment;
        this.offset = f;
    }

    @Override
    public final boolean isEdgeTreatment() {
        return true;
    }

    @Override
    public final void getEdgePath(float length, float center, float interpolation, @NonNull com.google.android.material.shape.ShapePath shapePath) {
        this.edge.getEdgePath(length, center - this.offset, interpolation, shapePath);
    }
}
