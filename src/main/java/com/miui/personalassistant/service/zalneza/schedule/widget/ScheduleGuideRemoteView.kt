/*
 * Passes context, page id and layout id to BaseRemoteView; updateViews is overridden as empty, so
 * this class updates no views itself.
 */
package com.miui.personalassistant.service.zalneza.schedule.widget

import android.content.Context
import com.miui.personalassistant.service.zalneza.common.ui.BaseRemoteView

class ScheduleGuideRemoteView(
    context: Context,
    pageId: String,
    layoutId: Int,
) : BaseRemoteView(context, pageId, layoutId) {

    override fun updateViews() {}
}
