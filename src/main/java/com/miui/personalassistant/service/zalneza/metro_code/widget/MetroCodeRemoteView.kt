/*
 * Remote view that always inflates the 2x2 metro code layout and only sets one content description
 * when its views are updated.
 */
package com.miui.personalassistant.service.zalneza.metro_code.widget

import android.content.Context
import com.miui.personalassistant.R
import com.miui.personalassistant.service.zalneza.common.ui.BaseRemoteView

class MetroCodeRemoteView(
    context: Context,
    packageName: String,
) : BaseRemoteView(
    context,
    packageName,
    R.layout.pa_widget_metro_code_2x2
) {
    val logTag = "MetroCodeRemoteView"

    override fun updateViews() {
        // Gives the JumpCode view a description string that accessibility services can read aloud.
        setContentDescriptionRes(R.id.JumpCode, R.string.pa_widget_button_description)
    }
}
