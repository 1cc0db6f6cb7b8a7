// Stand-in for miui.app.ActionBar: the activity's platform action bar, with start/end views and tabs mode.
package miui.app;

import android.view.ActionMode;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

public class ActionBar extends android.app.ActionBar {
    private final android.app.Activity mActivity;
    private final android.app.ActionBar mBase;
    private LinearLayout mCustom;
    private View mStartView;
    private View mEndView;

    public ActionBar(android.app.Activity activity, android.app.ActionBar base) {
        mActivity = activity;
        mBase = base;
    }

    private LinearLayout customRow() {
        if (mCustom == null) {
            mCustom = new LinearLayout(mActivity);
            mCustom.setGravity(Gravity.CENTER_VERTICAL);
            mBase.setCustomView(mCustom, new android.app.ActionBar.LayoutParams(
                    android.app.ActionBar.LayoutParams.MATCH_PARENT, android.app.ActionBar.LayoutParams.MATCH_PARENT));
            mBase.setDisplayShowCustomEnabled(true);
        }
        return mCustom;
    }

    private void place() {
        LinearLayout row = customRow();
        row.removeAllViews();
        if (mStartView != null) {
            row.addView(mStartView);
        }
        View gap = new View(mActivity);
        row.addView(gap, new LinearLayout.LayoutParams(0, 1, 1f));
        if (mEndView != null) {
            row.addView(mEndView);
        }
    }

    /** A view at the start of the bar. */
    public void setStartView(View view) {
        mStartView = view;
        place();
    }

    /** A view at the end of the bar. */
    public void setEndView(View view) {
        mEndView = view;
        place();
    }

    /** Tabs mode shows the bar's tabs as its navigation. */
    public void setTabsMode(boolean tabs) {
        mBase.setNavigationMode(tabs ? NAVIGATION_MODE_TABS : NAVIGATION_MODE_STANDARD);
    }

    public ActionMode startActionMode(ActionMode.Callback callback) {
        return mActivity.startActionMode(callback);
    }

    @Override
    public void setCustomView(android.view.View a0) {
        mBase.setCustomView(a0);
    }

    @Override
    public void setCustomView(android.view.View a0, android.app.ActionBar.LayoutParams a1) {
        mBase.setCustomView(a0, a1);
    }

    @Override
    public void setCustomView(int a0) {
        mBase.setCustomView(a0);
    }

    @Override
    public void setIcon(int a0) {
        mBase.setIcon(a0);
    }

    @Override
    public void setIcon(android.graphics.drawable.Drawable a0) {
        mBase.setIcon(a0);
    }

    @Override
    public void setLogo(int a0) {
        mBase.setLogo(a0);
    }

    @Override
    public void setLogo(android.graphics.drawable.Drawable a0) {
        mBase.setLogo(a0);
    }

    @Override
    public void setListNavigationCallbacks(android.widget.SpinnerAdapter a0, android.app.ActionBar.OnNavigationListener a1) {
        mBase.setListNavigationCallbacks(a0, a1);
    }

    @Override
    public void setSelectedNavigationItem(int a0) {
        mBase.setSelectedNavigationItem(a0);
    }

    @Override
    public int getSelectedNavigationIndex() {
        return mBase.getSelectedNavigationIndex();
    }

    @Override
    public int getNavigationItemCount() {
        return mBase.getNavigationItemCount();
    }

    @Override
    public void setTitle(CharSequence a0) {
        mBase.setTitle(a0);
    }

    @Override
    public void setTitle(int a0) {
        mBase.setTitle(a0);
    }

    @Override
    public void setSubtitle(CharSequence a0) {
        mBase.setSubtitle(a0);
    }

    @Override
    public void setSubtitle(int a0) {
        mBase.setSubtitle(a0);
    }

    @Override
    public void setDisplayOptions(int a0) {
        mBase.setDisplayOptions(a0);
    }

    @Override
    public void setDisplayOptions(int a0, int a1) {
        mBase.setDisplayOptions(a0, a1);
    }

    @Override
    public void setDisplayUseLogoEnabled(boolean a0) {
        mBase.setDisplayUseLogoEnabled(a0);
    }

    @Override
    public void setDisplayShowHomeEnabled(boolean a0) {
        mBase.setDisplayShowHomeEnabled(a0);
    }

    @Override
    public void setDisplayHomeAsUpEnabled(boolean a0) {
        mBase.setDisplayHomeAsUpEnabled(a0);
    }

    @Override
    public void setDisplayShowTitleEnabled(boolean a0) {
        mBase.setDisplayShowTitleEnabled(a0);
    }

    @Override
    public void setDisplayShowCustomEnabled(boolean a0) {
        mBase.setDisplayShowCustomEnabled(a0);
    }

    @Override
    public void setBackgroundDrawable(android.graphics.drawable.Drawable a0) {
        mBase.setBackgroundDrawable(a0);
    }

    @Override
    public android.view.View getCustomView() {
        return mBase.getCustomView();
    }

    @Override
    public CharSequence getTitle() {
        return mBase.getTitle();
    }

    @Override
    public CharSequence getSubtitle() {
        return mBase.getSubtitle();
    }

    @Override
    public int getNavigationMode() {
        return mBase.getNavigationMode();
    }

    @Override
    public void setNavigationMode(int a0) {
        mBase.setNavigationMode(a0);
    }

    @Override
    public int getDisplayOptions() {
        return mBase.getDisplayOptions();
    }

    @Override
    public android.app.ActionBar.Tab newTab() {
        return mBase.newTab();
    }

    @Override
    public void addTab(android.app.ActionBar.Tab a0) {
        mBase.addTab(a0);
    }

    @Override
    public void addTab(android.app.ActionBar.Tab a0, boolean a1) {
        mBase.addTab(a0, a1);
    }

    @Override
    public void addTab(android.app.ActionBar.Tab a0, int a1) {
        mBase.addTab(a0, a1);
    }

    @Override
    public void addTab(android.app.ActionBar.Tab a0, int a1, boolean a2) {
        mBase.addTab(a0, a1, a2);
    }

    @Override
    public void removeTab(android.app.ActionBar.Tab a0) {
        mBase.removeTab(a0);
    }

    @Override
    public void removeTabAt(int a0) {
        mBase.removeTabAt(a0);
    }

    @Override
    public void removeAllTabs() {
        mBase.removeAllTabs();
    }

    @Override
    public void selectTab(android.app.ActionBar.Tab a0) {
        mBase.selectTab(a0);
    }

    @Override
    public android.app.ActionBar.Tab getSelectedTab() {
        return mBase.getSelectedTab();
    }

    @Override
    public android.app.ActionBar.Tab getTabAt(int a0) {
        return mBase.getTabAt(a0);
    }

    @Override
    public int getTabCount() {
        return mBase.getTabCount();
    }

    @Override
    public int getHeight() {
        return mBase.getHeight();
    }

    @Override
    public void show() {
        mBase.show();
    }

    @Override
    public void hide() {
        mBase.hide();
    }

    @Override
    public boolean isShowing() {
        return mBase.isShowing();
    }

    @Override
    public void addOnMenuVisibilityListener(android.app.ActionBar.OnMenuVisibilityListener a0) {
        mBase.addOnMenuVisibilityListener(a0);
    }

    @Override
    public void removeOnMenuVisibilityListener(android.app.ActionBar.OnMenuVisibilityListener a0) {
        mBase.removeOnMenuVisibilityListener(a0);
    }
}
