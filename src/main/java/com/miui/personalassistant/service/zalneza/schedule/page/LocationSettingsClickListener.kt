/*
 * Dialog click handler that opens the system location-source settings screen, starting it from the
 * application context. It then shows a centered toast telling the user that location service is
 * off.
 */
package com.miui.personalassistant.service.zalneza.schedule.page

import android.content.DialogInterface
import android.content.Intent
import android.widget.Toast
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.R

class LocationSettingsClickListener(private val fragment: ScheduleFragment) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        val defaultIntValue = ScheduleFragment.DEFAULT_INT_VALUE
        val applicationContext = PAApplication.instance
        val intent = Intent("android.settings.LOCATION_SOURCE_SETTINGS")
        intent.addFlags(0x10000000)
        applicationContext.startActivity(intent)
        // requireContext throws if the fragment is no longer attached, so the toast fails after
        // the settings screen has already started.
        val requireContext = fragment.requireContext()
        val makeText = Toast.makeText(requireContext, R.string.pa_feature_hint_location_provider_close, 0)
        makeText.setGravity(17, 0, 0)
        makeText.show()
    }
}
