// Stand-in for miuix.flexible.view.HyperCellLayout.
package miuix.flexible.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class HyperCellLayout extends ViewGroup {
    public HyperCellLayout(Context context) {
        super(context);
    }

    public HyperCellLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HyperCellLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }
}
