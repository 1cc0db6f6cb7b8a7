// Stand-in for miuix.appcompat.app.AppCompatActivity: an androidx AppCompatActivity that always has an action bar with its title,
// and whose action modes are the library's edit action mode (ui.actionmode.ActionBarContextMode) in a bar over the top of the page.
package miuix.appcompat.app;

import android.content.res.TypedArray;
import android.view.ActionMode;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.lang.ref.WeakReference;

import miuix.appcompat.internal.app.widget.ActionBarContextView;
import miuix.appcompat.internal.app.widget.ActionBarImpl;
import miuix.appcompat.internal.app.widget.ActionBarView;
import ui.actionmode.ActionBarContextMode;

public class AppCompatActivity extends androidx.appcompat.app.AppCompatActivity {
    private ActionBarImpl mActionBar;
    private ActionBarView mBarView;
    private FrameLayout mBody;
    private boolean mImmersionMenuEnabled;
    private ActionBarContextView mContextView;

    /** Like the library's window decor, the bar (id action_bar) stands from onCreate on. */
    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ensureActionBar();
    }

    /** The window's current size, read from the window metrics. */
    public miuix.core.util.WindowInfo getWindowInfo() {
        return miuix.core.util.WindowUtils.getWindowInfo(this);
    }

    /** Whether the action bar offers its overflow (immersion) menu; a change rebuilds the options menu. */
    public void setImmersionMenuEnabled(boolean enabled) {
        if (mImmersionMenuEnabled != enabled) {
            mImmersionMenuEnabled = enabled;
            invalidateOptionsMenu();
        }
    }

    public boolean isImmersionMenuEnabled() {
        return mImmersionMenuEnabled;
    }

    /** The action bar; with a theme that has none, a bar is placed above the content. */
    public ActionBar getAppCompatActionBar() {
        if (mActionBar == null) {
            ensureActionBar();
            mActionBar = new ActionBarImpl(this, mBarView);
        }
        return mActionBar;
    }

    @Override
    public void setContentView(int layoutResID) {
        if (mBody != null) {
            mBody.removeAllViews();
            getLayoutInflater().inflate(layoutResID, mBody);
            onContentChanged();
            return;
        }
        super.setContentView(layoutResID);
        ensureActionBar();
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        if (mBody != null) {
            mBody.removeAllViews();
            mBody.addView(view, params);
            onContentChanged();
            return;
        }
        super.setContentView(view, params);
        ensureActionBar();
    }

    private void ensureActionBar() {
        if (getSupportActionBar() != null) {
            return;
        }
        ViewGroup content = findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        ActionBarView bar = new ActionBarView(this);
        bar.setId(androidx.appcompat.R.id.action_bar);
        mBarView = bar;
        FrameLayout body = new FrameLayout(this);
        mBody = body;
        while (content.getChildCount() > 0) {
            View child = content.getChildAt(0);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            content.removeViewAt(0);
            body.addView(child, lp);
        }
        column.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        column.addView(body, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        content.addView(column, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The bar takes the window title now and follows later setTitle calls.
        setSupportActionBar(bar);
    }

    /**
     * Starts the edit action mode: its bar (title between two buttons, on the window's background) covers the top of the
     * page until the mode finishes; null when the callback refuses the mode.
     */
    @Override
    public ActionMode startActionMode(ActionMode.Callback callback) {
        ViewGroup content = findViewById(android.R.id.content);
        if (mContextView == null && content != null) {
            mContextView = new ActionBarContextView(this);
            TypedArray a = obtainStyledAttributes(new int[]{android.R.attr.colorBackground});
            mContextView.setBackgroundColor(a.getColor(0, 0xFFFFFFFF));
            a.recycle();
            mContextView.setVisibility(View.GONE);
            content.addView(mContextView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        ActionBarContextMode mode = new ActionBarContextMode(this, callback);
        mode.ref = new WeakReference<>(mContextView);
        if (!mode.i()) {
            return null;
        }
        onActionModeStarted(mode);
        return mode;
    }

    /** Whether the activity runs in a floating (multi-window) window. */
    public boolean isInFloatingWindowMode() {
        return isInMultiWindowMode();
    }

    /** Dims what lies behind a floating window. */
    public void showFloatingBrightPanel() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    public void hideFloatingBrightPanel() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /** The horizontal padding the content area carries. */
    public int getExtraHorizontalPadding() {
        View content = findViewById(android.R.id.content);
        return content == null ? 0 : content.getPaddingLeft();
    }

    /** Deferred refresh of the options menu posted by callers. */
    public static void p(AppCompatActivity activity) {
        activity.invalidateOptionsMenu();
    }

    private final java.util.List<View> mCoordinateScrollViews = new java.util.ArrayList<>();

    /** Views whose scrolling the action bar follows; the stand-in keeps the list only. */
    public void registerCoordinateScrollView(View view) {
        if (view != null && !mCoordinateScrollViews.contains(view)) mCoordinateScrollViews.add(view);
    }

    public void unregisterCoordinateScrollView(View view) {
        mCoordinateScrollViews.remove(view);
    }
}
