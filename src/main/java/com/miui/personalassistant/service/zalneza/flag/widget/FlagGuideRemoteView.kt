/*
 * Remote view for the 2x2 flag guide widget, built from pa_widget_flag_guide_2x2. Each updateViews
 * pass sets only the button icon's content description.
 */
package com.miui.personalassistant.service.zalneza.flag.widget

import android.content.Context
import com.miui.personalassistant.R
import com.miui.personalassistant.service.zalneza.common.ui.BaseRemoteView

class FlagGuideRemoteView(context: Context, componentName: String) : BaseRemoteView(
    context, componentName, R.layout.pa_widget_flag_guide_2x2,
) {
    val logTag = "ZalneZa_FlagGuideRemoteView"
    override fun updateViews() {
        setContentDescriptionRes(R.id.button_icon, R.string.pa_widget_button_description)
    }
}
