/*
 * Mutable path data: an optional start point, a closed flag and a list of curve segments.
 */
package app.lottie.shape;

import android.graphics.PointF;


import java.util.ArrayList;
import java.util.List;

import curve.CurveData;

public final class ShapeData {
    /**
     * The PointF is created on first use and then updated in place, so anyone holding a reference
     * to it sees later changes.
     */
    public final void setInitialPoint(float x, float y) {
        if (this.initialPoint == null) {
            this.initialPoint = new PointF();
        }
        this.initialPoint.set(x, y);
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("ShapeData{");
        builder.append("numCurves=");
        builder.append(this.curves.size());
        builder.append("closed=");
        // No separator is written before closed, which gives output such as
        // ShapeData{numCurves=3closed=true}.
        return builder.append(this.closed).append('}').toString();
    }

    public ShapeData() {
        this.closed = false;
        this.curves = new ArrayList<>();
    }

    public ShapeData(PointF initialPoint, boolean closed, List<CurveData> curves) {
        this.initialPoint = initialPoint;
        this.closed = closed;
        // The list is copied, so later changes to the caller's list do not affect this shape.
        this.curves = new ArrayList<>(curves);
    }

    public PointF initialPoint;
    public boolean closed;
    public final ArrayList curves;
}
