/*
 * Click handler that picks its action from type. Type 0 reports the click with the page open way,
 * logs it under the fragment's tag, then opens the widget picker detail page through a widget URI.
 * Type 1 finishes the holder's activity, and every other value calls a() on the panel.
 */
package com.miui.personalassistant.service.zalneza.setting.ui

import logging.ExceptionLogger
import android.view.View
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.service.travel.views.AllaDorHolder
import com.miui.personalassistant.utils.AppLog
import com.miui.personalassistant.utils.IntentUtils2
import app.track2.TrackReporter
import miuix.appcompat.app.NumberPickerPanel

/**
 * type decides both the action and the cast of target: 0 expects a RecommendationFragment, 1 a
 * AllaDorHolder, anything else a NumberPickerPanel. A mismatch throws ClassCastException.
 */
class ViewClickListener(
    private val target: Any,
    private val type: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (type) {
            0 -> {
                // A missing open way falls back to a fixed string, so the tracked map never holds
                // null.
                val pageOpenWay = RecommendationNewActivity.pageOpenWay ?: "其他"
                TrackReporter.trackClick("603.34.4.1.34926", hashMapOf<String, Any>("page_open_way" to pageOpenWay))
                AppLog.info((target as RecommendationFragment).logTag, "recommAddWidgetRL setOnClickList")

                // The URI is opened with the application object, not the fragment's context.
                val application = PAApplication.get()
                try {
                    IntentUtils2.openUri(application, "widget://picker/detail?type=3&packageName=com.xiaomi.zalneza&openSource=3")
                } catch (e: Exception) {
                    ExceptionLogger.log("start App Widget Page error", e.message, "WidgetIsInstallUtils")
                }
            }

            1 -> (target as AllaDorHolder).activity.finish()
            else -> (target as NumberPickerPanel).a()
        }
    }
}
