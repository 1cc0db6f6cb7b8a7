// Stand-in for miuix.smooth.SmoothFrameLayout.
package miuix.smooth;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SmoothFrameLayout extends FrameLayout {
    public SmoothFrameLayout(Context context) {
        super(context);
    }

    public SmoothFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmoothFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
