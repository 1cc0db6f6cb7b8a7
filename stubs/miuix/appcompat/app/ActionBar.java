// Stand-in for miuix.appcompat.app.ActionBar: the activity's action bar: an androidx ActionBar passing every call to the
// support action bar underneath, plus the short-named title calls.
package miuix.appcompat.app;

public abstract class ActionBar extends androidx.appcompat.app.ActionBar {
    protected final androidx.appcompat.app.AppCompatActivity mActivity;

    protected ActionBar(androidx.appcompat.app.AppCompatActivity activity) {
        mActivity = activity;
    }

    protected androidx.appcompat.app.ActionBar bar() {
        androidx.appcompat.app.ActionBar b = mActivity.getSupportActionBar();
        return b == this ? null : b;
    }

    @Override
    public void setCustomView(android.view.View a0) {
        if (bar() != null) {
            bar().setCustomView(a0);
        }
    }

    @Override
    public void setCustomView(android.view.View a0, androidx.appcompat.app.ActionBar.LayoutParams a1) {
        if (bar() != null) {
            bar().setCustomView(a0, a1);
        }
    }

    /** Shows the view at the end of the bar (as a custom view laid out at the end). */
    public void setEndView(android.view.View view) {
        setCustomView(view, new androidx.appcompat.app.ActionBar.LayoutParams(
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.Gravity.END | android.view.Gravity.CENTER_VERTICAL));
        setDisplayShowCustomEnabled(true);
    }

    @Override
    public void setCustomView(int a0) {
        if (bar() != null) {
            bar().setCustomView(a0);
        }
    }

    @Override
    public void setIcon(int a0) {
        if (bar() != null) {
            bar().setIcon(a0);
        }
    }

    @Override
    public void setIcon(android.graphics.drawable.Drawable a0) {
        if (bar() != null) {
            bar().setIcon(a0);
        }
    }

    @Override
    public void setLogo(int a0) {
        if (bar() != null) {
            bar().setLogo(a0);
        }
    }

    @Override
    public void setLogo(android.graphics.drawable.Drawable a0) {
        if (bar() != null) {
            bar().setLogo(a0);
        }
    }

    @Override
    public void setListNavigationCallbacks(android.widget.SpinnerAdapter a0, androidx.appcompat.app.ActionBar.OnNavigationListener a1) {
        if (bar() != null) {
            bar().setListNavigationCallbacks(a0, a1);
        }
    }

    @Override
    public void setSelectedNavigationItem(int a0) {
        if (bar() != null) {
            bar().setSelectedNavigationItem(a0);
        }
    }

    @Override
    public int getSelectedNavigationIndex() {
        return bar() == null ? 0 : bar().getSelectedNavigationIndex();
    }

    @Override
    public int getNavigationItemCount() {
        return bar() == null ? 0 : bar().getNavigationItemCount();
    }

    @Override
    public void setTitle(CharSequence a0) {
        if (bar() != null) {
            bar().setTitle(a0);
        }
    }

    @Override
    public void setTitle(int a0) {
        if (bar() != null) {
            bar().setTitle(a0);
        }
    }

    @Override
    public void setSubtitle(CharSequence a0) {
        if (bar() != null) {
            bar().setSubtitle(a0);
        }
    }

    @Override
    public void setSubtitle(int a0) {
        if (bar() != null) {
            bar().setSubtitle(a0);
        }
    }

    @Override
    public void setDisplayOptions(int a0) {
        if (bar() != null) {
            bar().setDisplayOptions(a0);
        }
    }

    @Override
    public void setDisplayOptions(int a0, int a1) {
        if (bar() != null) {
            bar().setDisplayOptions(a0, a1);
        }
    }

    @Override
    public void setDisplayUseLogoEnabled(boolean a0) {
        if (bar() != null) {
            bar().setDisplayUseLogoEnabled(a0);
        }
    }

    @Override
    public void setDisplayShowHomeEnabled(boolean a0) {
        if (bar() != null) {
            bar().setDisplayShowHomeEnabled(a0);
        }
    }

    @Override
    public void setDisplayHomeAsUpEnabled(boolean a0) {
        if (bar() != null) {
            bar().setDisplayHomeAsUpEnabled(a0);
        }
    }

    @Override
    public void setDisplayShowTitleEnabled(boolean a0) {
        if (bar() != null) {
            bar().setDisplayShowTitleEnabled(a0);
        }
    }

    @Override
    public void setDisplayShowCustomEnabled(boolean a0) {
        if (bar() != null) {
            bar().setDisplayShowCustomEnabled(a0);
        }
    }

    @Override
    public void setBackgroundDrawable(android.graphics.drawable.Drawable a0) {
        if (bar() != null) {
            bar().setBackgroundDrawable(a0);
        }
    }

    @Override
    public android.view.View getCustomView() {
        return bar() == null ? null : bar().getCustomView();
    }

    @Override
    public CharSequence getTitle() {
        return bar() == null ? null : bar().getTitle();
    }

    @Override
    public CharSequence getSubtitle() {
        return bar() == null ? null : bar().getSubtitle();
    }

    @Override
    public int getNavigationMode() {
        return bar() == null ? 0 : bar().getNavigationMode();
    }

    @Override
    public void setNavigationMode(int a0) {
        if (bar() != null) {
            bar().setNavigationMode(a0);
        }
    }

    @Override
    public int getDisplayOptions() {
        return bar() == null ? 0 : bar().getDisplayOptions();
    }

    @Override
    public androidx.appcompat.app.ActionBar.Tab newTab() {
        return bar() == null ? null : bar().newTab();
    }

    @Override
    public void addTab(androidx.appcompat.app.ActionBar.Tab a0) {
        if (bar() != null) {
            bar().addTab(a0);
        }
    }

    @Override
    public void addTab(androidx.appcompat.app.ActionBar.Tab a0, boolean a1) {
        if (bar() != null) {
            bar().addTab(a0, a1);
        }
    }

    @Override
    public void addTab(androidx.appcompat.app.ActionBar.Tab a0, int a1) {
        if (bar() != null) {
            bar().addTab(a0, a1);
        }
    }

    @Override
    public void addTab(androidx.appcompat.app.ActionBar.Tab a0, int a1, boolean a2) {
        if (bar() != null) {
            bar().addTab(a0, a1, a2);
        }
    }

    @Override
    public void removeTab(androidx.appcompat.app.ActionBar.Tab a0) {
        if (bar() != null) {
            bar().removeTab(a0);
        }
    }

    @Override
    public void removeTabAt(int a0) {
        if (bar() != null) {
            bar().removeTabAt(a0);
        }
    }

    @Override
    public void removeAllTabs() {
        if (bar() != null) {
            bar().removeAllTabs();
        }
    }

    @Override
    public void selectTab(androidx.appcompat.app.ActionBar.Tab a0) {
        if (bar() != null) {
            bar().selectTab(a0);
        }
    }

    @Override
    public androidx.appcompat.app.ActionBar.Tab getSelectedTab() {
        return bar() == null ? null : bar().getSelectedTab();
    }

    @Override
    public androidx.appcompat.app.ActionBar.Tab getTabAt(int a0) {
        return bar() == null ? null : bar().getTabAt(a0);
    }

    @Override
    public int getTabCount() {
        return bar() == null ? 0 : bar().getTabCount();
    }

    @Override
    public int getHeight() {
        return bar() == null ? 0 : bar().getHeight();
    }

    @Override
    public void show() {
        if (bar() != null) {
            bar().show();
        }
    }

    @Override
    public void hide() {
        if (bar() != null) {
            bar().hide();
        }
    }

    @Override
    public boolean isShowing() {
        return bar() == null ? false : bar().isShowing();
    }

    @Override
    public void addOnMenuVisibilityListener(androidx.appcompat.app.ActionBar.OnMenuVisibilityListener a0) {
        if (bar() != null) {
            bar().addOnMenuVisibilityListener(a0);
        }
    }

    @Override
    public void removeOnMenuVisibilityListener(androidx.appcompat.app.ActionBar.OnMenuVisibilityListener a0) {
        if (bar() != null) {
            bar().removeOnMenuVisibilityListener(a0);
        }
    }
    /** setTitle under its short name. */
    public void j(CharSequence title) {
        setTitle(title);
    }

    /** setTitle(resource) under its short name. */
    public void b(int titleId) {
        setTitle(titleId);
    }

    /** setSubtitle(resource) under its short name. */
    public void a(int subtitleId) {
        setSubtitle(subtitleId);
    }

    /** Shows the up (back) button. */
    public void f(boolean showUp) {
        setDisplayHomeAsUpEnabled(showUp);
    }

    /** Shows the bar. */
    public void d() {
        show();
    }

    /** The provider the bar asks for its config (title expand state, collapsing). */
    protected app.config.ConfigProvider mConfigProvider;

    /** Sets the config provider under its short name. */
    public void p(app.config.ConfigProvider provider) {
        mConfigProvider = provider;
    }

    /** setBackgroundDrawable under its short name. */
    public void e(android.graphics.drawable.Drawable drawable) {
        setBackgroundDrawable(drawable);
    }

    /** setStackedBackgroundDrawable (the split bar's background) under its short name. */
    public void g(android.graphics.drawable.Drawable drawable) {
        setStackedBackgroundDrawable(drawable);
    }

    /**
     * The bar's title view of the given kind (0 collapsed, 2 expanded); null where the bar has
     * no view of its own (the support bar draws the title).
     */
    public android.view.View n(int kind) {
        return null;
    }

    private android.view.View mStartView;
    private android.view.View mEndView;

    /** The view put at the start of the bar. */
    public android.view.View n() {
        return mStartView;
    }

    /** The view put at the end of the bar. */
    public android.view.View m() {
        return mEndView;
    }

    /** Puts a view at the start of the bar. */
    public void t(android.view.View view) {
        mStartView = view;
        placeSideView(view, android.view.Gravity.START | android.view.Gravity.CENTER_VERTICAL);
    }

    /** Puts a view at the end of the bar. */
    public void q(android.view.View view) {
        mEndView = view;
        placeSideView(view, android.view.Gravity.END | android.view.Gravity.CENTER_VERTICAL);
    }

    private android.widget.FrameLayout mSideViews;

    private int mExpandState;

    /**
     * The title's expand state: 0 collapsed (small title), 1 expanded (large title), 2 following
     * the content's scrolling. The stand-in keeps the state; it draws one title size.
     */
    public void setExpandState(int state, boolean animate) {
        mExpandState = state;
    }

    public int getExpandState() {
        return mExpandState;
    }

    /** Start and end views share one custom view spanning the bar. */
    private void placeSideView(android.view.View view, int gravity) {
        if (view == null) {
            return;
        }
        if (mSideViews == null) {
            mSideViews = new android.widget.FrameLayout(mActivity);
            setCustomView(mSideViews, new androidx.appcompat.app.ActionBar.LayoutParams(
                    androidx.appcompat.app.ActionBar.LayoutParams.MATCH_PARENT,
                    androidx.appcompat.app.ActionBar.LayoutParams.WRAP_CONTENT));
            setDisplayShowCustomEnabled(true);
        }
        if (view.getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) view.getParent()).removeView(view);
        }
        mSideViews.addView(view, new android.widget.FrameLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
    }
}
