/*
 * Click handler that makes a view act like the back key for the activity hosting a shortcut picker
 * fragment.
 */
package com.miui.personalassistant.service.shortcut.page.picker;

import android.view.View;

import androidx.activity.ComponentActivity;

public final class PickerBackClickListener implements View.OnClickListener {
    public final ShortcutPickerFragment fragment;

    public PickerBackClickListener(ShortcutPickerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View it) {
        ComponentActivity activity = this.fragment.getActivity();
        // getActivity() is null while the fragment is detached, so a late click does nothing
        // instead of failing.
        if (activity != null) {
            activity.onBackPressed();
        }
    }
}
