/*
 * A BaseCtaDialog that words its message with the user name and, when confirmed, turns geofencing
 * off through the fragment's view model.
 */
package com.miui.personalassistant.service.travel.page

import android.content.Context
import com.miui.personalassistant.R
import app.privacy2.BaseCtaDialog

class RefusePermissionTip(
    @JvmField val fragment: TravelAssistantFragment,
    @JvmField val userName: String,
    context: Context
) : BaseCtaDialog(context) {
    override fun getMessage(context: Context?): String {
        // The same userName is supplied for both format arguments.
        return String.format(
            fragment.getString(R.string.pa_travel_title_travel_refuse_permission_message),
            *arrayOf<Any?>(userName, userName)
        )
    }

    override fun onConfirm() {
        fragment.mViewModel.setGeoFenceEnabled(fragment.requireContext(), false)
    }
}
