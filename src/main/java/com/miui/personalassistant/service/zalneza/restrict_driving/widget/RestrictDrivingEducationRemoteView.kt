/*
 * Home-screen widget view for the restrict-driving education 2x2 layout, built on BaseRemoteView
 * with the given key.
 */
package com.miui.personalassistant.service.zalneza.restrict_driving.widget

import android.content.Context
import com.miui.personalassistant.R
import com.miui.personalassistant.service.zalneza.common.ui.BaseRemoteView

class RestrictDrivingEducationRemoteView(
    context: Context,
    remoteViewKey: String
) : BaseRemoteView(
    context,
    remoteViewKey,
    R.layout.pa_widget_restrict_driving_education_2x2
) {
    /**
     * Only sets the accessibility description of the add image from a string resource.
     */
    override fun updateViews() {
        setContentDescriptionRes(R.id.iv_widget_restrict_add, R.string.pa_widget_add_description)
    }
}
