/*
 * Shows the GPS prompt used by the bubble permission walk. Dismissing it does nothing, while
 * confirming opens the system location settings in a new task and shows a centered toast hint.
 */
package com.miui.personalassistant.service.zalneza.setting.ui

import android.content.Intent
import android.provider.Settings
import android.view.Gravity
import android.widget.Toast
import com.miui.personalassistant.R
import com.miui.personalassistant.service.zalneza.common.util.DialogUtils

internal fun RecommendationFragment.showLocationSourceDialog() {
    DialogUtils.showGpsPrompt(
        context,
        { _, _ -> },
        { _, _ ->
            val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            // requireContext throws if the fragment has detached before the confirm callback runs.
            requireContext().startActivity(intent)
            context?.apply {
                Toast.makeText(this, R.string.pa_feature_hint_location_provider_close, Toast.LENGTH_SHORT).also {
                    it.setGravity(Gravity.CENTER, 0, 0)
                    it.show()
                }
            }
        }
    )
}
