/*
 * Remote view for the 2x2 flag widget, built from pa_widget_flag_2x2. updateViews is empty, so
 * this class sets nothing on the layout.
 */
package com.miui.personalassistant.service.zalneza.flag.widget

import android.content.Context
import com.miui.personalassistant.R
import com.miui.personalassistant.service.zalneza.common.ui.BaseRemoteView

class FlagRemoteView(context: Context, componentName: String) : BaseRemoteView(context, componentName, R.layout.pa_widget_flag_2x2) {
    val logTag = "ZalneZa_FlagRemoteView"
    override fun updateViews() {
    }
}
