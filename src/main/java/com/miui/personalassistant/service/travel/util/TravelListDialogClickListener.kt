/*
 * Handles a dialog button click by asking the host activity's scroll view to delete its selected
 * items, and does nothing when no activity is available.
 */
package com.miui.personalassistant.service.travel.util

import android.content.DialogInterface

import androidx.lifecycle.viewModelScope

class TravelListDialogClickListener(
    private val host: TravelActionModeDelegate
) : DialogInterface.OnClickListener {

    override fun onClick(
        dialog: DialogInterface,
        which: Int
    ) {
        val activity = host.activityHelper?.activity ?: return
        activity.mScrollView.deleteSelectedItems(activity.viewModel?.viewModelScope)
    }
}
