// Stand-in for miuix.miuixbasewidget.widget.FilterSortView2: a row of filter tabs; the filtered tab is selected and flips its order on click.
package miuix.miuixbasewidget.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import miuix.theme.token.MaterialDayNightToken;

public class FilterSortView2 extends LinearLayout {
    /** The day/night material the rows follow; none is set on this device. */
    public static MaterialDayNightToken m;

    private TabView mFiltered;

    public FilterSortView2(Context context) {
        this(context, null);
    }

    public FilterSortView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FilterSortView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
    }

    public void setFilteredTab(TabView tab) {
        if (mFiltered != null && mFiltered != tab) {
            mFiltered.setActivated(false);
        }
        mFiltered = tab;
        if (tab != null) {
            tab.setActivated(true);
        }
    }

    /** Shows the filtered tab as selected again (after the row's look was reset). */
    public void i() {
        setFilteredTab(mFiltered);
    }

    public TabView getFilteredTab() {
        return mFiltered;
    }

    /** Adds a tab with this label at the end of the row and returns it. */
    public TabView addTab(CharSequence text) {
        TabView tab = new TabView(getContext());
        tab.setText(text);
        addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        return tab;
    }

    /** The tab at this position among the tabs, or null when there is none. */
    public TabView getTabAt(int index) {
        int seen = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TabView) {
                if (seen == index) {
                    return (TabView) child;
                }
                seen++;
            }
        }
        return null;
    }

    /** How many tabs the row holds. */
    public int getTabCount() {
        int count = 0;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof TabView) {
                count++;
            }
        }
        return count;
    }

    /** A tab: a label that, clicked while filtered, flips its sort order. */
    public static class TabView extends LinearLayout {
        private final TextView mText;
        private boolean mDescending = true;
        private View.OnClickListener mClick;
        /** The action the tab hands a posted run to (a()), when one is set. */
        public Action h;

        /** An action a tab runs. */
        public interface Action {
            void a();
        }

        public TabView(Context context) {
            this(context, null);
        }

        public TabView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public TabView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            setGravity(Gravity.CENTER);
            mText = new TextView(context);
            addView(mText);
            super.setOnClickListener(v -> {
                if (isActivated()) {
                    mDescending = !mDescending;
                }
                if (getParent() instanceof FilterSortView2) {
                    ((FilterSortView2) getParent()).setFilteredTab(this);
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

        public TextView getTextView() {
            return mText;
        }

        public void setText(CharSequence text) {
            mText.setText(text);
        }

        public boolean isDescending() {
            return mDescending;
        }

        /** Sets the label's text look while the tab is the filtered one (call it after the tab is filtered). */
        public void setActivatedTextAppearance(int resId) {
            if (isActivated()) {
                mText.setTextAppearance(resId);
            }
        }
    }
}
