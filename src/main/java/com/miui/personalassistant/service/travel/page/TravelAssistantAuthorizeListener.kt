/*
 * Handles any button of the authorization dialog, whatever which is: it dismisses the dialogs
 * first, then enables geofencing through the fragment's view model.
 */
package com.miui.personalassistant.service.travel.page

import android.content.DialogInterface

class TravelAssistantAuthorizeListener(private val fragment: TravelAssistantFragment) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        with(fragment) {
            dismissDialogs()
            mViewModel.setGeoFenceEnabled(requireContext(), true)
        }
    }
}
