/*
 * Remote view built on a layout supplied by the caller; updateViews leaves the views unchanged,
 * and the companion object is empty.
 */
package com.miui.personalassistant.service.zalneza.metro_code.widget

import android.content.Context
import com.miui.personalassistant.service.zalneza.common.ui.BaseRemoteView

class MetroCodeDefaultRemoteView(
    context: Context,
    packageName: String,
    layout: Int
) : BaseRemoteView(
    context,
    packageName,
    layout
) {
    companion object {}

    override fun updateViews() {

    }
}
