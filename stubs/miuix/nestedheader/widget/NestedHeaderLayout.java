// Stand-in for miuix.nestedheader.widget.NestedHeaderLayout: a header (first child) above scrolling content; the header can be
// shown, hidden, or closed automatically when the content scrolls up.
package miuix.nestedheader.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class NestedHeaderLayout extends NestedScrollingLayout {
    private boolean mAutoClose;
    private int mScrollType;

    public NestedHeaderLayout(Context context) {
        this(context, null);
    }

    public NestedHeaderLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NestedHeaderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private View header() {
        return getChildCount() > 1 ? getChildAt(0) : null;
    }

    public void setHeaderViewVisible(boolean visible) {
        View h = header();
        if (h != null) {
            h.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public void setAutoHeaderClose(boolean autoClose) {
        mAutoClose = autoClose;
    }

    public void setScrollType(int type) {
        mScrollType = type;
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        View h = header();
        if (mAutoClose && h != null && dy > 0 && h.getVisibility() == VISIBLE) {
            h.setVisibility(GONE);
        }
        super.onNestedPreScroll(target, dx, dy, consumed);
    }
}
