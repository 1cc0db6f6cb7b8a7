/*
 * Passes a click on to the wrapped ViewClickListener, but hands it a view taken from the
 * activity's action bar instead of the view that was clicked.
 */
package allador;

import android.view.View;

import com.miui.personalassistant.service.zalneza.setting.ui.ViewClickListener;
import com.miui.personalassistant.service.travel.page.AllaDorActivity;

import miuix.appcompat.app.ActionBar;

public final class ActionBarMenuListener implements View.OnClickListener {
    public final ViewClickListener listener;
    public final AllaDorActivity activity;

    public ActionBarMenuListener(ViewClickListener listener, AllaDorActivity activity) {
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        // targetView stays null when the activity has no action bar, so the listener then gets
        // null and never the clicked view.
        View targetView = null;
        ActionBar ab = activity.actionBar;
        if (ab != null) {
            targetView = ab.m();
        }
        this.listener.onClick(targetView);
    }
}
