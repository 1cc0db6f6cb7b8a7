/*
 * Sets the permission preference's texts once the app name arrives. When isAllowed is true, the
 * refuse-permission resources are used, each formatted with the name. Otherwise the
 * agree-permission resources are used. Every call goes through a safe call, so a missing
 * preference leaves the preference untouched.
 */
package com.miui.personalassistant.service.travel.page

import android.util.Log
import com.miui.personalassistant.R
import com.miui.personalassistant.utils.AppLog2
import java.util.function.Consumer

class PermissionPreferenceConsumer(
    private val fragment: TravelAssistantFragment,
    private val isAllowed: Boolean
) : Consumer<Any?> {

    override fun accept(value: Any?) {
        val appName = value as String?
        AppLog2.DEBUG
        Log.i("Travel.TravelAssistantFragment", "showPermissionPreference $appName")
        // isAllowed is fixed when the consumer is built, so a given consumer always takes the same
        // branch.
        if (isAllowed) {
            fragment.aiPermissionPreference?.H(R.string.pa_travel_title_travel_refuse_permission)
            fragment.aiPermissionPreference?.G(
                String.format(
                    fragment.getString(R.string.pa_travel_preference_summary_refuse_permission),
                    appName
                )
            )
            fragment.aiPermissionPreference?.setAccessibilityDescription(
                String.format(
                    fragment.getString(R.string.pa_travel_content_description_assistant_refuse_permission),
                    appName
                )
            )
        } else {
            fragment.aiPermissionPreference?.H(R.string.pa_travel_title_travel_agree_permission)
            // Unlike the other two strings, this one is read through the preference's own context
            // and has no app name.
            fragment.aiPermissionPreference?.G(fragment.aiPermissionPreference?.context?.getString(R.string.pa_travel_preference_summary_agree_permission))
            fragment.aiPermissionPreference?.setAccessibilityDescription(
                String.format(
                    fragment.getString(R.string.pa_travel_content_description_assistant_agree_permission),
                    appName
                )
            )
        }
    }
}
