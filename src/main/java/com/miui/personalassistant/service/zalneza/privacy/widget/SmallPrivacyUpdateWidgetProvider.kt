/*
 * Drives a small privacy-update widget. handleIntentData turns an intention's title and subtitle
 * slots into PrivacyUpdateWidgetData, stores it on widgetData and saves it as JSON under
 * "privacy_update_info". onWidgetUpdated draws that data into a PrivacyUpdateRemoteView, falling
 * back to the saved JSON when widgetData holds none, and reports the card completed to a content
 * provider when neither exists. Each draw binds the background to request code 7051, which
 * loadCardData handles by reporting the click and asking AppMsgBridge, off the caller's thread, to
 * show the update dialog.
 */
package com.miui.personalassistant.service.zalneza.privacy.widget

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import report.ClickReport
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.R
import com.miui.personalassistant.service.zalneza.common.communication.AppMsgBridge
import com.miui.personalassistant.service.zalneza.common.entity.intention.IntentionData
import com.miui.personalassistant.service.zalneza.common.ui.BaseRemoteView
import com.miui.personalassistant.service.zalneza.common.ui.BaseWidgetProvider
import com.miui.personalassistant.service.zalneza.common.util.AppCoroutineScopes
import com.miui.personalassistant.service.zalneza.common.util.JsonUtils
import com.miui.personalassistant.service.zalneza.privacy.entity.PrivacyUpdateWidgetData
import com.miui.personalassistant.utils.AppLog
import com.miui.personalassistant.utils.DebugLog
import com.miui.personalassistant.utils.PreferenceUtils
import kotlinx.coroutines.launch
import prefs.DataStoreWriter

class SmallPrivacyUpdateWidgetProvider : BaseWidgetProvider<PrivacyUpdateWidgetData>() {

    override fun getWidgetName() = "SmallPrivacyUpdateWidgetProvider"

    override fun createRemoteView(context: Context): BaseRemoteView {
        return PrivacyUpdateRemoteView(context, SmallPrivacyUpdateWidgetProvider::class.java.name, R.layout.pa_widget_privacy_update_2x2)
    }

    override fun loadCardData(
        context: Context,
        intent: Intent,
        clickReport: ClickReport
    ) {
        // A missing extra reads as 0, which falls to the unsupported branch.
        val requestCode = intent.getIntExtra("request_code", 0)
        AppLog.info(getWidgetName(), "onRemoteViewClick requestCode=$requestCode, widgetId=${intent.getIntExtra("appWidgetId", 0)}")
        when (requestCode) {
            7051 -> {
                clickReport.report()
                // The bridge calls run one after another in this coroutine, so loadCardData
                // returns before either finishes; the need-update answer is only logged and the
                // dialog request follows either way.
                AppCoroutineScopes.ioScope.launch {
                    val needUpdatePrivacy = AppMsgBridge.requestIfNeedUpdatePrivacy()
                    AppLog.info(getWidgetName(), "handlePrivacyAuthorize needUpdatePrivacy:$needUpdatePrivacy")
                    AppMsgBridge.requestShowUpdatePrivacyDialog()
                }
            }
            else -> {
                AppLog.error(getWidgetName(), "onRemoteViewClick not support requestCode=$requestCode")
            }
        }
    }

    override fun onWidgetUpdated(widgetId: Int) {
        AppLog.info(getWidgetName(), "onUpdateRemoteView widgetId=$widgetId")
        // The local copy lets the type check below smart-cast, which a mutable property would not
        // allow.
        val remoteView = remoteView
        if (remoteView !is PrivacyUpdateRemoteView) {
            return
        }
        // In-memory data wins over the saved copy.
        widgetData.data?.let { data ->
            AppLog.info(getWidgetName(), "onUpdateRemoteView use widgetData")
            remoteView.setTextViewText(R.id.privacy_update_title, data.title)
            remoteView.setTextViewText(R.id.privacy_update_subtitle, data.subTitle)
            // Request code 7051 here must match the case in loadCardData for the tap to be
            // handled.
            remoteView.setClickPendingIntent(
                widgetId,
                android.R.id.background,
                7051,
                true
            )
        } ?: run {
            // Reads the same key that handleIntentData writes, so the two must stay in step.
            val cacheWidgetDataStr = PreferenceUtils.store.getString("privacy_update_info", "")
            val data = JsonUtils.GSON.fromJson<PrivacyUpdateWidgetData>(
                cacheWidgetDataStr,
                PrivacyUpdateWidgetData::class.java
            )
            // A null parse result skips drawing and goes to the completion branch.
            data?.let { cacheData ->
                AppLog.info(getWidgetName(), "onUpdateRemoteView use cache widgetData")
                remoteView.setTextViewText(R.id.privacy_update_title, cacheData.title)
                remoteView.setTextViewText(R.id.privacy_update_subtitle, cacheData.subTitle)
                remoteView.setClickPendingIntent(
                    widgetId,
                    android.R.id.background,
                    7051,
                    true
                )
            } ?: run {
                AppLog.error(getWidgetName(), "onUpdateRemoteView fail cache widgetData is null")
                // Nothing to show: report the card as completed to the service deliver provider
                val context = PAApplication.instance
                val instanceId = widgetData.instanceId ?: ""
                AppLog.info("ZalneZa_WidgetHelper", "notifyCardCompleted instanceId=$instanceId")
                // Any failure of the provider call is logged and swallowed, so the update itself
                // does not throw from here.
                try {
                    val bundle = Bundle()
                    bundle.putString("instanceId", instanceId)
                    context.contentResolver.call(
                        "com.miui.personalassistant.servicedeliver.system.provider",
                        "notifyCardCompleted",
                        null,
                        bundle
                    )
                } catch (e: Exception) {
                    DebugLog.error("ZalneZa_WidgetHelper", "notifyCardCompleted error", e)
                }
            }
        }
    }

    override fun handleIntentData(
        appWidgetIds: IntArray,
        intentDataStr: String,
        data: IntentionData
    ) {
        // The property is captured first because the local val below shadows its name; every write
        // in this method goes through targetWidgetData.
        val targetWidgetData = widgetData

        AppLog.debug(getWidgetName(), "refreshWidgetData intentDataStr:$intentDataStr")

        val widgetData = PrivacyUpdateWidgetData()
        try {
            // The cast throws if a slot holds a non-string value, for example title = 5, and the
            // catch then records the stack trace as the error.
            val title = data.slots["title"] as String? ?: ""
            val subtitle = data.slots["subtitle"] as String? ?: ""
            // Both are required: title "A" with an empty subtitle takes the error branch and
            // nothing is saved.
            if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(subtitle)) {
                widgetData.instanceId = data.instanceId
                widgetData.title = title
                widgetData.subTitle = subtitle

                targetWidgetData.data = widgetData
                // Saving here is what lets onWidgetUpdated still draw when widgetData.data is
                // null.
                DataStoreWriter.putString("privacy_update_info", JsonUtils.GSON.toJson(widgetData))
            } else {
                AppLog.error(
                    getWidgetName(),
                    "refreshWidgetData fail title[$title] or subtitle[$subtitle] is empty"
                )
                targetWidgetData.status = "error"
                targetWidgetData.errorContent = "title or subtitle is empty"
                // The unfilled object still makes data non-null, so onWidgetUpdated takes its
                // first branch instead of reading the saved copy.
                targetWidgetData.data = widgetData
            }
        } catch (e: Exception) {
            targetWidgetData.status = "error"
            targetWidgetData.errorContent = e.stackTraceToString()
            // Same as the empty-slot case: data becomes non-null but unfilled, and nothing is
            // saved.
            targetWidgetData.data = widgetData
            AppLog.error(getWidgetName(), "refreshWidgetData parse data exception $e")
        }
    }
}
