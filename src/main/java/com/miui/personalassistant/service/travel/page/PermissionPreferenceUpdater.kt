/*
 * Fills the travel AI permission preference using an address passed in as the consumed value. Edit
 * mode uses the refuse-permission texts and otherwise the agree-permission texts. Each step is
 * skipped when the fragment's preference is null.
 */
package com.miui.personalassistant.service.travel.page

import android.util.Log
import com.miui.personalassistant.R
import java.util.function.Consumer

class PermissionPreferenceUpdater(
    private val fragment: TravelAssistantFragment,
    private val isEdit: Boolean
) : Consumer<Any?> {
    override fun accept(mailAddress: Any?) {
        // The value must be a non-null String; anything else throws here, before the preference is
        // touched.
        val address = mailAddress as String

        with(fragment) {
            Log.i("Travel.TravelAssistantFragment", "showPermissionPreference $address")

            if (isEdit) {
                travelAiPermissionPreference?.setTitle(R.string.pa_travel_title_travel_refuse_permission)
                travelAiPermissionPreference?.summary = getString(R.string.pa_travel_preference_summary_refuse_permission)
                    .format(address)
                travelAiPermissionPreference?.setAccessibilityDescription(
                    getString(R.string.pa_travel_content_description_assistant_refuse_permission)
                        .format(address)
                )
            } else {
                travelAiPermissionPreference?.setTitle(R.string.pa_travel_title_travel_agree_permission)
                // Unlike the edit branch, the agree summary is not formatted with the address;
                // only the accessibility description includes it.
                travelAiPermissionPreference?.let {
                    it.summary = it.context.getString(R.string.pa_travel_preference_summary_agree_permission)
                }
                travelAiPermissionPreference?.setAccessibilityDescription(
                    getString(R.string.pa_travel_content_description_assistant_agree_permission)
                        .format(address)
                )
            }
        }
    }
}
