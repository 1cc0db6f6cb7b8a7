/*
 * Sets up the title buttons of an action mode on the widget preview screen and routes their clicks
 * to the fragment through WidgetPreviewActionListener. onCreateActionMode stores the mode and
 * places a cancel button, plus a select-all button when selectAllEnabled is set;
 * onActionItemClicked maps those two button ids to exitActionMode and selectAll.
 */
package com.miui.personalassistant.service.base;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.miui.personalassistant.R;

public final class WidgetPreviewActionModeCallback implements ActionMode.Callback {
    /**
     * Holds the mode from the latest onCreateActionMode and is null until that runs.
     */
    public miuix.view.d_2 actionMode;
    /**
     * Read only when a mode is created, so changing it affects the next mode, not one already
     * shown.
     */
    public boolean selectAllEnabled = true;
    public final WidgetPreviewFragment fragment;

    public WidgetPreviewActionModeCallback(WidgetPreviewActionListener actionListener) {
        // The listener must be a WidgetPreviewFragment, or the constructor throws
        // ClassCastException.
        fragment = (WidgetPreviewFragment) actionListener;
    }

    @Override
    public final boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        miuix.view.d_2 actionModeI = (miuix.view.d_2) actionMode;
        this.actionMode = actionModeI;
        actionModeI.h(android.R.id.button1, null, R.drawable.pa_action_mode_title_button_cancel);
        // The second button gets the select-all drawable only when selectAllEnabled is true,
        // otherwise resource id 0.
        actionModeI.h(android.R.id.button2, null, selectAllEnabled ? R.drawable.pa_action_mode_title_button_select_all : 0);
        return true;
    }

    @Override
    public final boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        return true;
    }

    @Override
    public final boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        if (item.getItemId() == android.R.id.button1) {
            ((WidgetPreviewActionListener) fragment).exitActionMode();
        } else if (item.getItemId() == android.R.id.button2) {
            ((WidgetPreviewActionListener) fragment).selectAll();
        }
        // Returns true for every item; ids other than the two buttons are ignored.
        return true;
    }

    @Override
    public final void onDestroyActionMode(ActionMode mode) {

    }

    public interface WidgetPreviewActionListener {
        void exitActionMode();

        void selectAll();
    }
}
