// Stand-in for miuix.nestedheader.widget.NestedScrollingLayout: a vertical layout that reports nested scrolls of its content.
package miuix.nestedheader.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class NestedScrollingLayout extends LinearLayout {
    public interface OnNestedChangedListener {
        void onStartNestedScroll(int type);

        void onStopNestedScroll(int type);

        void onStopNestedScrollAccepted(int type);
    }

    private final List<OnNestedChangedListener> mListeners = new ArrayList<>();

    public NestedScrollingLayout(Context context) {
        this(context, null);
    }

    public NestedScrollingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NestedScrollingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    public void addOnNestedChangedListener(OnNestedChangedListener listener) {
        mListeners.add(listener);
    }

    public void removeOnNestedChangedListener(OnNestedChangedListener listener) {
        mListeners.remove(listener);
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int axes) {
        boolean vertical = (axes & SCROLL_AXIS_VERTICAL) != 0;
        if (vertical) {
            for (OnNestedChangedListener l : new ArrayList<>(mListeners)) {
                l.onStartNestedScroll(0);
            }
        }
        return vertical;
    }

    @Override
    public void onStopNestedScroll(View child) {
        super.onStopNestedScroll(child);
        for (OnNestedChangedListener l : new ArrayList<>(mListeners)) {
            l.onStopNestedScroll(0);
            l.onStopNestedScrollAccepted(0);
        }
    }
}
