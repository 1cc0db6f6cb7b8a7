/*
 * A confirmation dialog whose message is formatted from a resource with the app name. Confirming
 * disables geofencing through the fragment's view model.
 */
package com.miui.personalassistant.service.travel.page

import android.content.Context
import app.privacy2.BaseCtaDialog
import com.miui.personalassistant.R

class RefusePermissionDialog(
    private val fragment: TravelAssistantFragment,
    private val appName: String,
    context: Context?
) : BaseCtaDialog(context) {

    override fun getMessage(context: Context?): String {
        // appName is passed twice as format arguments.
        return String.format(
            fragment.getString(R.string.pa_travel_title_travel_refuse_permission_message),
            appName,
            appName
        )
    }

    override fun onConfirm() {
        fragment.mViewModel.setGeoFenceEnabled(fragment.requireContext(), false)
    }
}
