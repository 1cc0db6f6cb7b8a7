/*
 * Forwards a one-argument call to one of three behaviours picked by kind, casting the stored
 * target and the argument to the types that branch expects.
 */
package com.miui.personalassistant.picker.business.recommend

import app.dispatch.SlideDistanceEvent
import com.miui.personalassistant.database.entity.shortcut.Shortcut
import com.miui.personalassistant.service.base.WidgetPreviewCompatActivity

class DispatchFunction(val target: Any, val kind: Int) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? =
        when (kind) {
            0 -> RecommendFragment.`observeSelectedLiveData$lambda$1`(target as RecommendFragment, value as Int?)
            1 -> WidgetPreviewCompatActivity.onSlideDistanceChanged(target as WidgetPreviewCompatActivity, value as SlideDistanceEvent?)
            else -> {
                // A null value fails this cast; the result is whether target holds the shortcut's
                // id.
                val shortcut = value as Shortcut
                (target as HashSet<*>).contains(shortcut.getId())
            }
        }
}
