package ui.actionmode;

import android.content.Context;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.view.menu.MenuBuilder;

import java.lang.ref.WeakReference;

import miuix.appcompat.internal.app.widget.u_2;

/**
 * An action mode shown in the view that ref holds: i() starts it (the callback creates it, then the
 * view shows), a tap on the view's buttons reaches the callback as an item click, and finish() ends
 * it once (the callback hears of it, then the view hides).
 */
public abstract class ActionModeWrapper extends ActionMode implements MenuItem.OnMenuItemClickListener {
    public final Context context;
    public final ActionMode.Callback callback;
    public WeakReference<u_2> ref;
    private final MenuBuilder menu;
    private boolean finished;

    public ActionModeWrapper(Context context, ActionMode.Callback callback) {
        this.context = context;
        this.callback = callback;
        this.menu = new MenuBuilder(context);
    }

    /** Starts the mode; false when the callback refuses it, and nothing shows. */
    public boolean i() {
        if (!callback.onCreateActionMode(this, menu)) {
            return false;
        }
        callback.onPrepareActionMode(this, menu);
        u_2 view = ref == null ? null : ref.get();
        if (view != null) {
            view.initForMode(this);
        }
        return true;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return !finished && callback.onActionItemClicked(this, item);
    }

    @Override
    public void finish() {
        if (finished) {
            return;
        }
        finished = true;
        callback.onDestroyActionMode(this);
        u_2 view = ref == null ? null : ref.get();
        if (view != null) {
            view.closeMode();
        }
    }

    @Override
    public void invalidate() {
        callback.onPrepareActionMode(this, menu);
    }

    @Override
    public Menu getMenu() {
        return menu;
    }

    @Override
    public MenuInflater getMenuInflater() {
        return new MenuInflater(context);
    }

    @Override
    public CharSequence getSubtitle() {
        return null;
    }

    @Override
    public View getCustomView() {
        return null;
    }
}
