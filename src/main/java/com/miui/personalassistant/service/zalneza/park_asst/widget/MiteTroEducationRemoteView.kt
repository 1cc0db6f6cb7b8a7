/*
 * Remote view built from a context, card instance id and widget id; its updateViews override sets
 * nothing itself.
 */
package com.miui.personalassistant.service.zalneza.park_asst.widget

import android.content.Context

import com.miui.personalassistant.service.zalneza.common.ui.BaseRemoteView

class MiteTroEducationRemoteView(
    context: Context,
    cardInstanceId: String,
    widgetId: Int
) : BaseRemoteView(context, cardInstanceId, widgetId) {

    override fun updateViews() {

    }

    companion object
}
