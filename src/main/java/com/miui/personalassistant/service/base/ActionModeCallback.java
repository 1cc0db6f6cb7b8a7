/*
 * Connects a platform action mode to a listener through two title buttons. onCreateActionMode
 * casts the mode and passes button1 with a cancel drawable and button2 with a select-all drawable.
 * onActionItemClicked sends button1 clicks to exitActionMode and button2 clicks to selectAll on
 * the stored fragment.
 */
package com.miui.personalassistant.service.base;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.miui.personalassistant.R;

public final class ActionModeCallback implements ActionMode.Callback {

    public interface ActionModeListener {

        void exitActionMode();

        void selectAll();
    }

    public final WidgetPreviewFragment fragment;
    public miuix.view.e_2 actionMode;
    public boolean selectAllEnabled = true;

    public ActionModeCallback(ActionModeListener listener) {
        // The listener must be a WidgetPreviewFragment, or this cast throws ClassCastException at
        // construction.
        fragment = (WidgetPreviewFragment) listener;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        actionMode = (miuix.view.e_2) mode;
        actionMode.h(android.R.id.button1, null, R.drawable.pa_action_mode_title_button_cancel);
        // Set selectAllEnabled before the mode is created; it is read only here, and false gives
        // button2 drawable 0.
        int selectAllRes = selectAllEnabled ? R.drawable.pa_action_mode_title_button_select_all : 0;
        actionMode.h(android.R.id.button2, null, selectAllRes);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        if (item.getItemId() == android.R.id.button1) {
            ((ActionModeListener) fragment).exitActionMode();
        } else if (item.getItemId() == android.R.id.button2) {
            ((ActionModeListener) fragment).selectAll();
        }
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {

    }
}
