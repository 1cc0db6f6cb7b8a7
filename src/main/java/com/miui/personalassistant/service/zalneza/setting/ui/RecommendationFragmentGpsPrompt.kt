/*
 * Shows the GPS prompt from the recommendation fragment. Its first listener is empty. Its second
 * opens the system location source settings in a new task, then shows a short centered toast.
 */
package com.miui.personalassistant.service.zalneza.setting.ui

import android.content.DialogInterface
import android.content.Intent
import android.view.Gravity
import android.widget.Toast
import com.miui.personalassistant.R
import com.miui.personalassistant.service.zalneza.common.util.DialogUtils

internal fun RecommendationFragment.showGpsProviderDialog() {
    DialogUtils.showGpsPrompt(
        context,
        DialogInterface.OnClickListener { _: DialogInterface?, _: Int -> },
        DialogInterface.OnClickListener { _: DialogInterface?, _: Int ->
            requireContext().startActivity(Intent("android.settings.LOCATION_SOURCE_SETTINGS").apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) })
            // The toast is skipped when the fragment has no context at that moment.
            context?.let {
                val toast = Toast.makeText(it, R.string.pa_feature_hint_location_provider_close, Toast.LENGTH_SHORT)
                toast.setGravity(Gravity.CENTER, 0, 0)
                toast.show()
            }
        })
}
