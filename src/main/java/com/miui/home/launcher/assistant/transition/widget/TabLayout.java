/*
 * Builds a row of `TabView`s from `Tab` descriptions and keeps at most one selected. `addTab`
 * stores the `Tab` and creates the matching view, so `mTabs` and `mTabViews` share indices.
 * Selection always goes through `selectTab`. It is reached from `setSelectTab`, which checks
 * bounds and reports fromUser false, or from a click, which records a tab click first and reports
 * fromUser true. `selectTab` clears the previous tab, marks the new one and notifies the listener.
 * Clicks are ignored while the layout is disabled.
 */
package com.miui.home.launcher.assistant.transition.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;

import com.miui.home.launcher.assistant.transition.service.commute.CommuteTrigger;
import com.miui.internal.R;
import com.miui.personalassistant.util.Util;
import com.miui.personalassistant.widget.AverageLayout;

import java.util.ArrayList;
import java.util.List;

public class TabLayout extends AverageLayout implements View.OnClickListener {

    private OnTabChangeListener mListener;
    private List<TabView> mTabViews;
    private List<Tab> mTabs;
    /**
     * -1 means nothing is selected yet; any value of 0 or more indexes `mTabViews`.
     */
    private int mSelectTabIndex = -1;

    public TabLayout(Context context) {
        super(context);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addTab(Tab tab) {
        if (mTabs == null) {
            mTabs = new ArrayList<>();
        }
        mTabs.add(tab);
        createTabView(tab);
    }

    public void setSelectTab(int index) {
        // Empty lists, or an index at or past the end of either list, leave the selection
        // unchanged.
        if (Util.isEmpty(mTabViews) || Util.isEmpty(mTabs) || index >= mTabViews.size() || index >= mTabs.size()) {
            return;
        }
        // Choosing the current tab again neither re-marks it nor notifies the listener.
        if (mSelectTabIndex == index) {
            return;
        }
        selectTab(index, false);
    }

    public int getSelectTabIndex() {
        return mSelectTabIndex;
    }

    private void createTabView(Tab tab) {

        TabView tabView = new TabView(getContext());
        tabView.setText(tab.text);
        tabView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tab.textSize);
        tabView.setSelectColor(tab.selectColor);
        tabView.setUnSelectColor(tab.unSelectColor);
        // Starts in the unselected color to match the view's initial unselected state, since
        // `setSelect(false)` on a fresh view does nothing.
        tabView.setTextColor(tab.unSelectColor);

        tabView.setOnClickListener(this);
        tabView.setGravity(Gravity.CENTER_HORIZONTAL);

        tabView.setBackgroundResource(R.drawable.app_selector_titlebar_icon_title);

        tabView.setMaxLines(1);
        // One dimension is used as padding on all four sides.
        int padding = getContext().getResources().getDimensionPixelSize(R.dimen.app_template_title_pressed_shadow_vertical_size);
        tabView.setPadding(padding, padding, padding, padding);

        if (mTabViews == null) {
            mTabViews = new ArrayList<>();
        }
        mTabViews.add(tabView);
        addView(tabView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }


    @Override
    public void onClick(View v) {
        if (!isEnabled()) {
            return;
        }
        // `indexOf` finds the clicked view by equality; only tab views have this listener.
        int index = mTabViews.indexOf(v);

        if (index == mSelectTabIndex) {
            return;
        }
        // Recorded only for user clicks that actually change the tab, and before the listener
        // runs.
        CommuteTrigger.recordClickTab(getContext());
        selectTab(index, true);

    }

    private void selectTab(int index, boolean fromUser) {
        // The previous tab is cleared before the new one is marked, so only one tab shows as
        // selected.
        if (mSelectTabIndex >= 0) {
            TabView lastTabView = mTabViews.get(mSelectTabIndex);
            lastTabView.setSelect(false);
        }

        mSelectTabIndex = index;

        final TabView commuteTabView = mTabViews.get(mSelectTabIndex);
        commuteTabView.setSelect(true);
        if (mListener != null) {
            mListener.onTabChanged(index, commuteTabView, fromUser);
        }
    }

    public void setListener(OnTabChangeListener listener) {
        mListener = listener;
    }

    public interface OnTabChangeListener {
        /**
         * 标签切换
         *
         * @param selectIndex index
         * @param selectView  view
         * @param fromUser    是否用户点击了此view
         */
        void onTabChanged(int selectIndex, TabView selectView, boolean fromUser);
    }

    /**
     * Text size is in pixels, since it is applied with COMPLEX_UNIT_PX; both colors are color
     * ints.
     */
    public static class Tab {

        public String text;

        public float textSize;

        @ColorInt
        public int selectColor;

        @ColorInt
        public int unSelectColor;

    }
}
