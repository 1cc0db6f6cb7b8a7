/*
 * Subclasses BaseRemoteView, passing the context, class name and layout id through unchanged, and
 * overrides updateViews with an empty body.
 */
package com.miui.personalassistant.service.zalneza.travel.widget

import android.content.Context
import com.miui.personalassistant.service.zalneza.common.ui.BaseRemoteView

class TravelEducationRemoteView(
    context: Context,
    className: String,
    layoutId: Int,
) : BaseRemoteView(context, className, layoutId) {

    override fun updateViews() {
        // no-op
    }

    companion object
}
