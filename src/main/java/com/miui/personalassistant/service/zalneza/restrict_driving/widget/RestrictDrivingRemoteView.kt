/*
 * Remote view for the restrict-driving 2x2 widget layout, built on BaseRemoteView; its updateViews
 * makes no view changes of its own.
 */
package com.miui.personalassistant.service.zalneza.restrict_driving.widget

import android.content.Context
import com.miui.personalassistant.R
import com.miui.personalassistant.service.zalneza.common.ui.BaseRemoteView

class RestrictDrivingRemoteView(
    context: Context,
    remoteViewKey: String
) : BaseRemoteView(
    context,
    remoteViewKey,
    R.layout.pa_widget_restrict_driving_2x2
) {
    override fun updateViews() {

    }
}
