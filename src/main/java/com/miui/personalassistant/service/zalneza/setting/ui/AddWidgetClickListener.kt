/*
 * Handles a tap on the add-widget entry: it sends an analytics event tagged with how the
 * recommendation page was opened, logs the tap, then opens a fixed widget-picker detail URI from
 * the application context, logging any exception instead of rethrowing it.
 */
package com.miui.personalassistant.service.zalneza.setting.ui

import logging.ExceptionLogger
import android.view.View
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.utils.AppLog
import com.miui.personalassistant.utils.IntentUtils2
import app.track2.AnalyticsTracker

class AddWidgetClickListener(val fragment: RecommendationFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        val openWay = RecommendationNewActivity.pageOpenWay
        val params = HashMap<String, Any>()
        // A null open way falls back to a fixed default label, so the event always carries this
        // key.
        params["page_open_way"] = openWay ?: "\u5176\u4ed6"
        AnalyticsTracker.trackEvent("603.34.4.1.34926", params)
        AppLog.info(fragment.logTag, "recommAddWidgetRL setOnClickList")
        val context = PAApplication.get()
        try {
            IntentUtils2.openUrl(context, "widget://picker/detail?type=3&packageName=com.xiaomi.zalneza&openSource=3")
        } catch (e: Exception) {
            ExceptionLogger.log("start App Widget Page error", e.message, "WidgetIsInstallUtils")
        }
    }
}
