/*
 * When a dialog button is clicked, whichever one, deletes the selected items in the owning
 * activity's scroll view, passing the view model's scope, or null without a view model; nothing
 * happens when activityRef is null.
 */
package com.miui.personalassistant.service.travel.util

import android.content.DialogInterface
import androidx.lifecycle.viewModelScope

class EditableScrollClickListener(@JvmField val owner: OverlayMessengerAdapter) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        this.owner.activityRef?.apply {
            val scrollView = activity.mScrollView
            val viewModel = activity.viewModel
            scrollView.deleteSelectedItems(viewModel?.viewModelScope)
        }
    }
}
