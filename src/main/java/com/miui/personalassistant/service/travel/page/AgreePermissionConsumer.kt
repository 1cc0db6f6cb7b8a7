/*
 * Shows a confirmation dialog for a nullable String name. The name is formatted into two resource
 * texts, the agree and cancel labels are paired with the fragment's listeners, and the dialog is
 * kept on the fragment before it is shown.
 */
package com.miui.personalassistant.service.travel.page

import com.miui.personalassistant.R
import miuix.appcompat.app.AlertDialog
import java.util.function.Consumer

class AgreePermissionConsumer(@JvmField val fragment: TravelAssistantFragment) : Consumer<Any?> {
    override fun accept(t: Any?) {
        // Any non-String payload makes this cast throw, while null passes through.
        val str = t as String?
        val alertDialog = AlertDialog.a_2(
            fragment.requireContext(),
            R.style.AlertDialog_Theme_DayNight
        )
        alertDialog.z(
            String.format(
                fragment.getString(R.string.pa_travel_title_travel_agree_permission_title),
                str
            )
        )
        alertDialog.k(
            String.format(
                fragment.getString(R.string.pa_travel_title_travel_agree_permission_message),
                str
            )
        )
        alertDialog.u(R.string.pa_setting_privacy_policy_update_agree, TravelAssistantAuthorizeListener(fragment))
        alertDialog.m(R.string.pa_cancel, TravelAssistantDialogClickListener(fragment))
        val dialog = alertDialog.a()
        // Keeping the dialog on the fragment lets it be reached after this consumer returns.
        fragment.permissionDialog = dialog
        dialog.show()
    }
}
