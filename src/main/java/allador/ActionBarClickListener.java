/*
 * Forwards each click to a ShortcutClickListener, passing it a view taken from the activity's
 * action bar instead of the view that was clicked.
 */
package allador;

import android.view.View;

import com.miui.personalassistant.service.travel.page.AllaDorActivity;
import com.miui.personalassistant.service.travel.views.ShortcutClickListener;

import miuix.appcompat.app.ActionBar;

public final class ActionBarClickListener implements View.OnClickListener {
    public final ShortcutClickListener handler;
    public final AllaDorActivity activity;

    public ActionBarClickListener(ShortcutClickListener shortcutClickListener, AllaDorActivity allaDorActivity) {
        this.handler = shortcutClickListener;
        this.activity = allaDorActivity;
    }

    @Override
    public final void onClick(View view) {
        ActionBar actionBar = activity.getAppCompatActionBar();
        // With no action bar, the handler is still called, with null.
        View actionBarView = actionBar != null ? actionBar.m() : null;
        handler.onClick(actionBarView);
    }
}
