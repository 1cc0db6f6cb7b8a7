/*
 * Adapts an action mode to an ActionBarContextView held by the base wrapper, forwarding title and
 * button changes to that view, while the subtitle and custom view setters do nothing. When
 * announceEnabled is set, starting and finishing the mode each send an accessibility announcement
 * through the view.
 */
package ui.actionmode;

import android.content.Context;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.View;

import com.miui.personalassistant.R;

import miuix.appcompat.internal.app.widget.ActionBarContextView;
import miuix.appcompat.internal.app.widget.u_2;
import miuix.view.d_2;

public final class ActionBarContextMode extends ActionModeWrapper implements d_2 {
    /**
     * Defaults to false, and while false both i and finish skip their announcements.
     */
    public boolean announceEnabled;

    public ActionBarContextMode(Context context, ActionMode.Callback callback) {
        super(context, callback);
    }

    @Override
    //设置按钮
    public final void h(int itemId, CharSequence description, int tint) {
        ((ActionBarContextView) ref.get()).setButton(itemId, null, tint);
    }

    @Override
    public final void setSubtitle(int resId) {
    }

    @Override
    public final void setCustomView(View view) {
    }

    @Override
    //设置标题
    public final void setTitle(int resId) {
        setTitle(context.getResources().getString(resId));
    }

    @Override
    public final void setSubtitle(CharSequence subtitle) {
    }

    @Override
    //设置标题
    public final void setTitle(CharSequence title) {
        ((ActionBarContextView) ref.get()).setTitle(title);
    }

    @Override
    //获得标题
    public final CharSequence getTitle() {
        return ((ActionBarContextView) ref.get()).getTitle();
    }

    @Override
    public final boolean i() {
        // The start announcement is made only when the base class reports that the mode started,
        // and that result is returned unchanged.
        boolean started = super.i();
        if (this.announceEnabled && started) {
            String string = null;
            // TextUtils.isEmpty(null) is true, so the start string is always loaded from
            // resources.
            if (TextUtils.isEmpty(null)) {
                android.content.res.Resources resources = this.context.getResources();
                string = resources.getString(R.string.miuix_appcompat_accessibility_start_edit_action_mode);
            }
            u_2 view = this.ref.get();
            // If the held view is null or not an ActionBarContextView, nothing is announced.
            if (view instanceof ActionBarContextView) {
                ((ActionBarContextView) view).announceForAccessibility(string);
            }
        }

        return started;
    }

    @Override
    public final void finish() {
        // The base finish runs first, and the finish announcement follows it.
        super.finish();
        if (this.announceEnabled) {
            String announcement = null;
            if (TextUtils.isEmpty(null)) {
                android.content.res.Resources resources = this.context.getResources();
                announcement = resources.getString(R.string.miuix_appcompat_accessibility_finish_edit_action_mode);
            }

            u_2 view = this.ref.get();
            if (view instanceof ActionBarContextView) {
                ((ActionBarContextView) view).announceForAccessibility(announcement);
            }
        }
    }

    @Override
    //设置按钮
    public final void c(int itemId, CharSequence description, CharSequence visible, int tint) {
        ((ActionBarContextView) ref.get()).setButton(itemId, description, visible, tint);
    }
}
