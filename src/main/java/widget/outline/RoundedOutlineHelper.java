/*
 * Clips a view to an outline with rounded corners chosen by a direction code: 1 rounds all four
 * corners, 2 the top pair, 4 the bottom pair. Any other code removes the outline and the clipping.
 * Nothing changes while the view is being dragged.
 */
package widget.outline;

import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewOutlineProvider;

import miuix.animation.Folme;

/**
 * 带有圆角Outline的辅助类
 */
public final class RoundedOutlineHelper {

    public static void applyRoundedOutline(View view, int attachedDirection, float radius) {
        // Returns early while the view is dragging, so its current outline and clipping stay as
        // they are.
        if (Folme.isInDraggingState(view)) {
            return;
        }
        if (attachedDirection == 2 || attachedDirection == 4 || attachedDirection == 1) {
            RoundOutlineProvider roundOutlineProvider = new RoundOutlineProvider();
            roundOutlineProvider.radius = radius;
            // The direction code is stored unchanged and later picks the radii in getOutline.
            roundOutlineProvider.corners = attachedDirection;

            view.setOutlineProvider(roundOutlineProvider);
            view.setClipToOutline(true);
        } else {
            view.setOutlineProvider(null);
            view.setClipToOutline(false);
        }
    }

    public static final class RoundOutlineProvider extends ViewOutlineProvider {
        public float radius;
        public int corners;

        @Override
        public final void getOutline(View view, Outline outline) {
            // radii holds x/y pairs in the order top-left, top-right, bottom-right, bottom-left;
            // with radius 16 and corners 2 it is {16,16,16,16,0,0,0,0}.
            float[] radii;
            Path path = new Path();
            RectF rectF = new RectF(0f, 0f, view.getWidth(), view.getHeight());
            if (this.corners == 2) {
                radii = new float[]{
                        radius, radius, radius, radius,
                        0f, 0f, 0f, 0f
                };
            } else if (this.corners == 4) {
                radii = new float[]{
                        0f, 0f, 0f, 0f,
                        radius, radius, radius, radius
                };
            } else if (this.corners == 1) {
                radii = new float[]{
                        radius, radius, radius, radius,
                        radius, radius, radius, radius
                };
            } else {
                // An unknown code leaves the outline untouched.
                radii = null;
            }
            if (radii != null) {
                path.addRoundRect(rectF, radii, Path.Direction.CW);
                // Alpha 0 makes the outline cast no shadow while it still serves for clipping.
                outline.setAlpha(0.0f);
                outline.setConvexPath(path);
            }
        }
    }

}
