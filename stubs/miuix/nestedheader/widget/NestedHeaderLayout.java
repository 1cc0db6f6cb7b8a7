// Stand-in for miuix.nestedheader.widget.NestedHeaderLayout.
package miuix.nestedheader.widget;

import android.content.Context;
import android.util.AttributeSet;

public class NestedHeaderLayout extends NestedScrollingLayout {
    public NestedHeaderLayout(Context context) {
        super(context);
    }

    public NestedHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NestedHeaderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
