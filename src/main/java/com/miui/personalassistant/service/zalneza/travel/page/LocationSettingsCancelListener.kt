package com.miui.personalassistant.service.zalneza.travel.page

import android.content.DialogInterface

/**
 * Handles the negative button of the location service dialog: the user declined to turn location
 * on, so returning to the page does not ask again.
 */
class LocationSettingsCancelListener(val f: TravelFragment) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        f.refreshPending = false
    }
}
