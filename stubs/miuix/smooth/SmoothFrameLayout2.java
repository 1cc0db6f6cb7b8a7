// Stand-in for miuix.smooth.SmoothFrameLayout2: a FrameLayout clipped to rounded corners (a SmoothFrameLayout, as the picker reads it under both names).
package miuix.smooth;

import android.content.Context;
import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

public class SmoothFrameLayout2 extends SmoothFrameLayout {
    private float[] mRadii = new float[8];

    public SmoothFrameLayout2(Context context) {
        this(context, null);
    }

    public SmoothFrameLayout2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmoothFrameLayout2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                Path path = new Path();
                path.addRoundRect(new RectF(0, 0, view.getWidth(), view.getHeight()), mRadii, Path.Direction.CW);
                outline.setPath(path);
            }
        });
        setClipToOutline(true);
    }

    public void setCornerRadius(float radius) {
        float[] r = new float[8];
        java.util.Arrays.fill(r, radius);
        setCornerRadii(r);
    }

    /** Radii as eight values (x, y per corner, clockwise from top-left). */
    public void setCornerRadii(float[] radii) {
        mRadii = radii == null ? new float[8] : radii.clone();
        invalidateOutline();
    }

    public float[] getCornerRadii() {
        return mRadii.clone();
    }
}
