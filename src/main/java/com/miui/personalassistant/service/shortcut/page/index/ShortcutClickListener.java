/*
 * One click handler serves two unrelated targets, chosen by the mode fixed at construction. Mode 0
 * sends a back press to the activity hosting a ShortcutSettingFragment. Any other mode passes the
 * outer popup window of a HyperPopupWindow.a to HyperPopupWindow.H.
 */
package com.miui.personalassistant.service.shortcut.page.index;

import android.view.View;

import androidx.activity.ComponentActivity;

import miuix.appcompat.widget.HyperPopupWindow;

public final class ShortcutClickListener implements View.OnClickListener {
    public final int mode;
    public final Object target;

    /**
     * The runtime type of target must match mode, or onClick throws ClassCastException.
     */
    public ShortcutClickListener(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                ShortcutSettingFragment shortcutSettingFragment = (ShortcutSettingFragment) this.target;
                ComponentActivity activity = shortcutSettingFragment.getActivity();
                // The activity is null once the fragment is detached, so a late click is dropped
                // instead of throwing.
                if (activity != null) {
                    activity.onBackPressed();
                    return;
                }
                return;
            default:
                HyperPopupWindow.H(((HyperPopupWindow.a) this.target).this$0);
                return;
        }
    }
}
