package com.miui.personalassistant.service.zalneza.scan.page

import android.content.DialogInterface
import android.content.Intent
import android.provider.Settings
import android.view.Gravity
import android.widget.Toast
import com.miui.personalassistant.R
import com.miui.personalassistant.service.zalneza.common.util.AppContextHolder

/**
 * Button handler for the GPS dialog. It opens the system location settings and repeats the hint as
 * a toast.
 */
class LocationSettingsClickListener(private val fragment: ScanFragment) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // The start uses the application context, which requires FLAG_ACTIVITY_NEW_TASK.
        AppContextHolder.getAppContext().startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        })
        // requireContext throws if the fragment is detached when the button is tapped.
        Toast.makeText(fragment.requireContext(), R.string.pa_feature_hint_location_provider_close, Toast.LENGTH_SHORT).apply {
            setGravity(Gravity.CENTER, 0, 0)
        }.show()
    }
}
