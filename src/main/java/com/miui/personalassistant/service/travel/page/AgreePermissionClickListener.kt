/*
 * Handles the agree button of a permission dialog: it closes the fragment's dialogs first, then
 * enables geofencing through the fragment's view model.
 */
package com.miui.personalassistant.service.travel.page

import android.content.DialogInterface

class AgreePermissionClickListener(private val fragment: TravelAssistantFragment) :
    DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        fragment.dismissDialogs()
        fragment.mViewModel.setGeoFenceEnabled(fragment.requireContext(), true)
    }
}
