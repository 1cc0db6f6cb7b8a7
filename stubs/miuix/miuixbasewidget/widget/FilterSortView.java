// Stand-in for miuix.miuixbasewidget.widget.FilterSortView: a row of filter tabs; the filtered tab is selected and flips its order on click.
package miuix.miuixbasewidget.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FilterSortView extends LinearLayout {
    private TabView mFiltered;
    private boolean mMaterialEnabled;

    public FilterSortView(Context context) {
        this(context, null);
    }

    public FilterSortView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FilterSortView(Context context, AttributeSet attrs, int defStyleAttr) {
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

    public TabView getFilteredTab() {
        return mFiltered;
    }

    /** The material (blurred) background is a library effect; the stand-in keeps only the switch. */
    public boolean isMaterialEnabled() {
        return mMaterialEnabled;
    }

    public void setMaterialEnabled(boolean enabled) {
        mMaterialEnabled = enabled;
    }

    /** A tab: a label (its layout's android:text) that, clicked while filtered, flips its sort order. */
    public static class TabView extends LinearLayout {
        private final TextView mText;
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
            setGravity(Gravity.CENTER);
            mText = new TextView(context);
            mText.setId(android.R.id.text1);
            // The label a layout gives the tab (android:text).
            android.content.res.TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
            mText.setText(a.getText(0));
            a.recycle();
            addView(mText);
            super.setOnClickListener(v -> {
                if (isActivated()) {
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

        public TextView getTextView() {
            return mText;
        }

        public void setText(CharSequence text) {
            mText.setText(text);
        }

        public boolean isDescending() {
            return mDescending;
        }
    }
}
