// Stand-in for miuix.cardview.HyperCardView.
package miuix.cardview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class HyperCardView extends FrameLayout {
    public HyperCardView(Context context) {
        super(context);
    }

    public HyperCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HyperCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
