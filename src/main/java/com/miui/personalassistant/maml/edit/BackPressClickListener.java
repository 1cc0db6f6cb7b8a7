/*
 * Handles a click by triggering the back action of the fragment's hosting activity.
 */
package com.miui.personalassistant.maml.edit;

import android.view.View;

import androidx.activity.ComponentActivity;

public final class BackPressClickListener implements View.OnClickListener {
    public final MamlSelectStickersFragment fragment;

    public BackPressClickListener(MamlSelectStickersFragment mamlSelectStickersFragment) {
        this.fragment = mamlSelectStickersFragment;
    }

    @Override
    public final void onClick(View view) {
        ComponentActivity activity = this.fragment.getActivity();
        // getActivity returns null once the fragment is detached, so a click then does nothing.
        if (activity != null) {
            activity.onBackPressed();
        }
    }
}
