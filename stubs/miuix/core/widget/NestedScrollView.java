// Stand-in for miuix.core.widget.NestedScrollView.
package miuix.core.widget;

import android.content.Context;
import android.util.AttributeSet;

public class NestedScrollView extends androidx.core.widget.NestedScrollView {
    public NestedScrollView(Context context) {
        super(context);
    }

    public NestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
