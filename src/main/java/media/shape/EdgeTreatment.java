/*
 * Default edge: a straight line to (length, 0). isEdgeTreatment is true only for ArcEdgeTreatment
 * and for subclasses that override it.
 */
package media.shape;

import androidx.annotation.NonNull;

public class EdgeTreatment {
    public boolean isEdgeTreatment() {
        return this instanceof ArcEdgeTreatment;
    }

    public void getEdgePath(float length, float center, float interpolation, @NonNull com.google.android.material.shape.ShapePath shapePath) {
        shapePath.lineTo(length, 0.0f);
    }
}
