/*
 * Wraps a caller-chosen layout in the shared base remote view for the beginner guide widget.
 * SmallBeginnerGuiderWidgetProvider sets its title text and click intent.
 */
package com.miui.personalassistant.service.zalneza.beginner.widget

import android.content.Context
import com.miui.personalassistant.service.zalneza.common.ui.BaseRemoteView

class BeginnerGuiderRemoteView(
    context: Context,
    className: String,
    layoutId: Int,
) : BaseRemoteView(
    context,
    className,
    layoutId
) {
    val visible: Boolean = true

    override fun updateViews() {
    }

    companion object {
        const val TAG = "BeginnerGuiderRemoteView"
    }
}
