/*
 * On each checkbox toggle, rebuilds the dialog description through
 * TopActivityMonitor.updateDialogA11yDescription.
 */
package com.miui.personalassistant.travelservice.util

import android.widget.CompoundButton
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.R
import miuix.appcompat.app.AlertDialog

class TravelCheckedChangeListener(
    @JvmField val app: PAApplication,
    @JvmField val dialog: AlertDialog,
    @JvmField val keyPrefix: String,
    @JvmField val keySuffix: String
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // Picks the selected or can-be-selected string by isChecked and passes it, with the dialog
        // and both key parts, to the monitor.
        val string = app.getString(if (isChecked) R.string.pa_travel_12306_checkbox_selected else R.string.pa_travel_12306_checkbox_can_be_selected)
        TopActivityMonitor.updateDialogA11yDescription(dialog, app, keyPrefix, keySuffix, string)
    }
}
