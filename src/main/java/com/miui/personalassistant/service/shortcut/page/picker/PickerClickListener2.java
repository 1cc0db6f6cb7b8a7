/*
 * Routes a click to one of two fragment behaviours by mode. Mode 0 acts as a back button for the
 * activity hosting a ShortcutPickerFragment. Other modes first hide the soft keyboard of a
 * BaseAllaDorFragment. They then post a PaneDispatchRunnable, built from that fragment and 1, to
 * its content view, to run 300 ms later.
 */
package com.miui.personalassistant.service.shortcut.page.picker;

import android.view.View;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;

import com.miui.launcher.overlay.server.pane.PaneDispatchRunnable;
import com.miui.personalassistant.service.travel.base.BaseAllaDorFragment;

public final class PickerClickListener2 implements View.OnClickListener {
    public final Fragment fragment;
    public final int mode;

    public PickerClickListener2(Fragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Fragment fragment = this.fragment;
        // Mode 0 expects a ShortcutPickerFragment. Any other mode expects a
        // BaseAllaDorFragment.
        switch (this.mode) {
            case 0:
                ShortcutPickerFragment shortcutPickerFragment = (ShortcutPickerFragment) fragment;
                ComponentActivity activity = shortcutPickerFragment.getActivity();
                // getActivity returns null after the fragment is detached, so a late click does
                // nothing instead of failing.
                if (activity != null) {
                    activity.onBackPressed();
                    return;
                }
                return;
            default:
                BaseAllaDorFragment baseAllaDorFragment = (BaseAllaDorFragment) fragment;
                baseAllaDorFragment.hideSoftInput();
                View contentView = baseAllaDorFragment.contentView;
                // Without a content view the keyboard is still hidden, but no PaneDispatchRunnable
                // is scheduled for this click.
                if (contentView != null) {
                    contentView.postDelayed(new PaneDispatchRunnable(baseAllaDorFragment, 1), 300L);
                    return;
                }
                return;
        }
    }
}
