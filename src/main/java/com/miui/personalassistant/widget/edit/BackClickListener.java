/*
 * Makes the edit fragment's host activity handle back, so this click acts like the system back
 * key. requireActivity throws if the fragment is detached.
 */
package com.miui.personalassistant.widget.edit;

import android.view.View;

public final class BackClickListener implements View.OnClickListener {
    public final EditAppWidgetFragment activity;

    public BackClickListener(EditAppWidgetFragment editAppWidgetFragment) {
        this.activity = editAppWidgetFragment;
    }

    @Override
    public final void onClick(View view) {
        this.activity.requireActivity().onBackPressed();
    }
}
