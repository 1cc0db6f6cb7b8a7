/*
 * Responds to a click from the GPS prompt, whichever button was pressed, by opening the system
 * location-source settings and then showing a short centred hint toast.
 */
package com.miui.personalassistant.service.zalneza.metro_code.page

import android.content.DialogInterface
import android.content.Intent
import android.view.Gravity
import android.widget.Toast
import com.miui.personalassistant.R
import com.miui.personalassistant.service.zalneza.common.util.AppContextHolder

class LocationSettingsClickListener(private val fragment: MetroCodeFragment) :
    DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        //跳转到系统设置界面
        val settingsIntent = Intent("android.settings.LOCATION_SOURCE_SETTINGS")
        // The activity is started from the application context rather than an Activity, and
        // Android only allows that with this new-task flag.
        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        AppContextHolder.getAppContext().startActivity(settingsIntent)

        val toast = Toast.makeText(
            fragment.requireContext(),
            R.string.pa_feature_hint_location_provider_close,
            Toast.LENGTH_SHORT
        )
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.show()
    }
}
