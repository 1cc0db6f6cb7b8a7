/*
 * Click listener that acts as a Back press in the fragment's host activity; requireActivity throws
 * if the fragment is not attached.
 */
package com.miui.personalassistant.widget.edit;

import android.view.View;

public final class EditBackClickListener implements View.OnClickListener {
    public final EditAppWidgetFragment fragment;

    public EditBackClickListener(EditAppWidgetFragment editAppWidgetFragment) {
        this.fragment = editAppWidgetFragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.requireActivity().onBackPressed();
    }
}
