/*
 * Shows a GPS prompt whose trailing click handler opens the system location settings and then
 * shows a short, centered hint toast.
 */
package com.miui.personalassistant.service.zalneza.setting.ui

import android.content.Intent
import android.provider.Settings
import android.view.Gravity
import android.widget.Toast
import com.miui.personalassistant.R
import com.miui.personalassistant.service.zalneza.common.util.DialogUtils

fun showGpsProviderDialog(fragment: RecommendationFragment) {
    DialogUtils.showGpsPrompt(
        fragment.context,
        RecommendationGpsProviderClickListener()
    ) { _, _ ->
        val context = fragment.requireContext()
        val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
        // Opens the system location settings in a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
        // requireContext above throws if the fragment is detached, so this null check only guards
        // the toast.
        fragment.context?.let {
            val toast = Toast.makeText(
                it,
                R.string.pa_feature_hint_location_provider_close,
                Toast.LENGTH_SHORT
            )
            // Offsets of zero place the toast exactly at the screen center.
            toast.setGravity(Gravity.CENTER, 0, 0)
            toast.show()
        }
    }
}
