/*
 * Dialog button handler that opens the system location-source settings screen, then shows a short
 * toast, centered on screen, with the location-provider-closed hint in the fragment's context.
 */
package com.miui.personalassistant.service.zalneza.restrict_driving.page

import android.content.DialogInterface
import android.content.Intent
import android.provider.Settings
import android.view.Gravity
import android.widget.Toast
import com.miui.personalassistant.R
import com.miui.personalassistant.service.zalneza.common.util.AppContextHolder

class LocationSettingsClickListener(private val fragment: RestrictDrivingFragment): DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        val context = AppContextHolder.getAppContext()
        val locationIntent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
        // NEW_TASK is required because the activity is started from the application context, which
        // has no activity task of its own.
        locationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(locationIntent)
        // requireContext throws if the fragment is no longer attached when the button is pressed.
        val toast = Toast.makeText(
            fragment.requireContext(),
            R.string.pa_feature_hint_location_provider_close,
            Toast.LENGTH_SHORT
        )
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.show()
    }
}
