/*
 * Handles the positive button of the GPS prompt: it marks a refresh as pending on the fragment,
 * opens the system location-source settings and shows a centred hint toast.
 */
package com.miui.personalassistant.service.zalneza.travel.page

import android.content.DialogInterface
import android.content.Intent
import android.provider.Settings
import android.view.Gravity
import android.widget.Toast
import com.miui.personalassistant.R
import com.miui.personalassistant.service.zalneza.common.util.AppContextHolder

class LocationSettingsClickListener(val f: TravelFragment): DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // Copying requestPermission makes TravelFragment.onResume re-run the location checks once
        // the user comes back from settings.
        f.refreshPending = f.requestPermission
        val context = AppContextHolder.getAppContext()
        val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
        // The activity is started from the application context, which Android requires to carry
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
        Toast.makeText(f.requireContext(), R.string.pa_feature_hint_location_provider_close, Toast.LENGTH_SHORT).apply {
            setGravity(Gravity.CENTER, 0, 0)
        }.show()
    }
}
