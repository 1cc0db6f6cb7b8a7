// Stand-in for miui.app.Activity: a platform Activity whose action bar is a miui.app.ActionBar.
package miui.app;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;

import miui.view.EditActionMode;

public class Activity extends android.app.Activity {
    private ActionBar mActionBar;

    @Override
    public ActionBar getActionBar() {
        android.app.ActionBar base = super.getActionBar();
        if (base == null) {
            return null;
        }
        if (mActionBar == null) {
            mActionBar = new ActionBar(this, base);
        }
        return mActionBar;
    }

    /** 0 draws the status bar opaque; any other mode makes it translucent over the content. */
    public void setTranslucentStatus(int mode) {
        if (mode != 0) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /** Starts an edit action mode: the callback and the caller both see an EditActionMode. */
    @Override
    public ActionMode startActionMode(final ActionMode.Callback callback) {
        final EditActionMode[] mode = new EditActionMode[1];
        ActionMode.Callback wrapped = new ActionMode.Callback() {
            private EditActionMode wrap(ActionMode m) {
                if (mode[0] == null) {
                    mode[0] = new EditActionMode(Activity.this, m);
                }
                return mode[0];
            }

            @Override
            public boolean onCreateActionMode(ActionMode m, Menu menu) {
                return callback.onCreateActionMode(wrap(m), menu);
            }

            @Override
            public boolean onPrepareActionMode(ActionMode m, Menu menu) {
                return callback.onPrepareActionMode(wrap(m), menu);
            }

            @Override
            public boolean onActionItemClicked(ActionMode m, MenuItem item) {
                return callback.onActionItemClicked(wrap(m), item);
            }

            @Override
            public void onDestroyActionMode(ActionMode m) {
                callback.onDestroyActionMode(wrap(m));
            }
        };
        return super.startActionMode(wrapped) == null ? null : mode[0];
    }

    /** The immersion menu: the page's options menu as a popup at the anchor; nothing when it has no item. */
    public void showImmersionMenu(android.view.View anchor, android.view.ViewGroup parent) {
        android.widget.PopupMenu popup = new android.widget.PopupMenu(this, anchor);
        Menu menu = popup.getMenu();
        if (onCreateOptionsMenu(menu) && onPrepareOptionsMenu(menu) && menu.hasVisibleItems()) {
            popup.setOnMenuItemClickListener(this::onOptionsItemSelected);
            popup.show();
        }
    }
}
