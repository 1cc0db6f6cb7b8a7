/*
 * Supplies a Window.Callback that handles nothing. Every dispatch and query method returns false,
 * the panel view and both action mode factories return null, and every notification method has an
 * empty body. All methods are final, so a subclass cannot change any of this behaviour.
 */
package ui.actionmode;

import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

/**
 * @Description 窗口事件监听的一个空参
 */
public class EmptyWindowCallback implements Window.Callback {
    @Override
    public final boolean dispatchGenericMotionEvent(MotionEvent event) {
        // False from each dispatch method reports the event as not consumed.
        return false;
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        return false;
    }

    @Override
    public final boolean dispatchKeyShortcutEvent(KeyEvent event) {
        return false;
    }

    @Override
    public final boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        return false;
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public final boolean dispatchTrackballEvent(MotionEvent event) {
        return false;
    }

    @Override
    public final void onAttachedToWindow() {
    }

    @Override
    public final void onContentChanged() {
    }

    @Override
    public final boolean onCreatePanelMenu(int featureId, Menu menu) {
        return false;
    }

    @Override
    public final View onCreatePanelView(int featureId) {
        // A null panel view leaves the window to build its default panel.
        return null;
    }

    @Override
    public final void onDetachedFromWindow() {
    }

    @Override
    public final boolean onMenuOpened(int featureId, Menu menu) {
        return false;
    }

    @Override
    public final boolean onMenuItemSelected(int featureId, MenuItem item) {
        return false;
    }

    @Override
    public final void onPanelClosed(int featureId, Menu menu) {
    }

    @Override
    public final boolean onPreparePanel(int featureId, View view, Menu menu) {
        // Returning false here means the panel is not shown.
        return false;
    }

    @Override
    public final boolean onSearchRequested() {
        return false;
    }

    @Override
    public final void onWindowAttributesChanged(WindowManager.LayoutParams params) {
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
    }

    @Override
    public final ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
        // Null means no custom action mode is supplied, so the system may present its standard
        // one.
        return null;
    }

    @Override
    public final ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
        return null;
    }

    @Override
    public final void onActionModeStarted(ActionMode mode) {
    }

    @Override
    public final void onActionModeFinished(ActionMode mode) {
    }

    @Override
    public final boolean onSearchRequested(SearchEvent searchEvent) {
        // Both onSearchRequested overloads return false, reporting the search request as not
        // handled.
        return false;
    }
}
