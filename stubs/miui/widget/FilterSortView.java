// Stand-in for miui.widget.FilterSortView: a row of sort tabs; the filtered tab is highlighted and flips its order on click.
package miui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class FilterSortView extends LinearLayout {
    private TabView mFiltered;

    public FilterSortView(Context context) {
        super(context);
    }

    public FilterSortView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FilterSortView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setFilteredTab(TabView tab) {
        if (mFiltered != null && mFiltered != tab) {
            mFiltered.setSelected(false);
        }
        mFiltered = tab;
        if (tab != null) {
            tab.setSelected(true);
        }
    }

    public static class TabView extends LinearLayout {
        private boolean mDescending = true;
        private View.OnClickListener mClick;

        public TabView(Context context) {
            this(context, null);
        }

        public TabView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public TabView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            super.setOnClickListener(v -> {
                if (isSelected()) {
                    mDescending = !mDescending;
                }
                if (getParent() instanceof FilterSortView) {
                    ((FilterSortView) getParent()).setFilteredTab(this);
                }
                if (mClick != null) {
                    mClick.onClick(v);
                }
            });
        }

        @Override
        public void setOnClickListener(View.OnClickListener l) {
            mClick = l;
        }

        public boolean isDescending() {
            return mDescending;
        }
    }
}
