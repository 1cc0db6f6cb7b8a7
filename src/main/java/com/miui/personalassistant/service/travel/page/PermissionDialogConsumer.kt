/*
 * Builds and shows a permission dialog once the app name arrives, inserting the name into two
 * strings formatted from resources. The agree button goes to AgreePermissionClickListener, which
 * enables geofencing. The cancel button goes to TravelAssistantDialogClickListener.
 */
package com.miui.personalassistant.service.travel.page

import com.miui.personalassistant.R
import java.util.function.Consumer
import miuix.appcompat.app.AlertDialog

class PermissionDialogConsumer(private val fragment: TravelAssistantFragment) :
    Consumer<Any?> {
    override fun accept(value: Any?) {
        // A null value reaches String.format as null and is printed as the text "null".
        val appName = value as String?
        val dialog = AlertDialog.Builder(
            fragment.requireContext(),
            R.style.AlertDialog_Theme_DayNight
        )
            .z(
                java.lang.String.format(
                    fragment.getString(
                        R.string.pa_travel_title_travel_agree_permission_title
                    ), appName
                )
            )
            .k(
                java.lang.String.format(
                    fragment.getString(R.string.pa_travel_title_travel_agree_permission_message),
                    appName
                )
            )
            .u(
                R.string.pa_setting_privacy_policy_update_agree,
                AgreePermissionClickListener(fragment)
            )
            .m(R.string.pa_cancel, TravelAssistantDialogClickListener(fragment)).a()
        // The fragment keeps this reference to the dialog it is about to show.
        fragment.permissionDialog = dialog
        dialog.show()
    }
}
