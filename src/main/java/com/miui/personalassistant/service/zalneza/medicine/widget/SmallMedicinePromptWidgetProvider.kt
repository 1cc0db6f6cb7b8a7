/*
 * Drives a 2x2 medicine prompt widget that shows either a new-medicine reminder or an education
 * card. handleIntentData picks the mode from the intention's topic name: it fetches and parses
 * card data for the reminder topic, stores empty prompt data for the education topic, and records
 * an error code, status and message in the inherited widgetData on failure. onWidgetUpdated reads
 * widgetData to either notify the card service of a failure or fill the MedicinePromptRemoteView
 * and attach click targets. loadCardData answers those clicks by request code, opening a medicine
 * web page in a new task and reporting the click.
 */
package com.miui.personalassistant.service.zalneza.medicine.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.R
import com.miui.personalassistant.network.zalneza.CardInfoRepository
import com.miui.personalassistant.service.zalneza.common.ZalnezaRNHelper
import com.miui.personalassistant.service.zalneza.common.entity.intention.IntentionData
import com.miui.personalassistant.service.zalneza.common.toIntent
import com.miui.personalassistant.service.zalneza.common.ui.BaseRemoteView
import com.miui.personalassistant.service.zalneza.common.ui.BaseWidgetProvider
import com.miui.personalassistant.service.zalneza.common.util.AppContextHolder
import com.miui.personalassistant.service.zalneza.common.util.Utils
import com.miui.personalassistant.utils.AppLog
import com.miui.personalassistant.utils.DebugLog
import com.miui.personalassistant.utils.DeviceUtils
import com.xiaomi.ai.soulmate.api.message.ViewNewAddedMedicationInfoMessage
import com.xiaomi.ai.soulmate.api.response.DorvovexCardResponse
import json.JsonUtils
import medicine.MedicinePromptWidgetData
import report.ClickReport
import text.LikeUtils

/**
 * Both overrides below share the inherited widgetData: handleIntentData writes code, status,
 * errorContent and data into it, and onWidgetUpdated reads them to choose what to draw.
 */
class SmallMedicinePromptWidgetProvider : BaseWidgetProvider<MedicinePromptWidgetData>() {

    val logTag: String = "ZalneZa_SmallMedicinePromptWidgetProvider"

    override fun getWidgetName(): String {
        return "SmallMedicinePromptWidgetProvider"
    }

    override fun createRemoteView(context: Context): BaseRemoteView {
        // The cast in onWidgetUpdated expects remoteView to be of exactly this type.
        return MedicinePromptRemoteView(context, SmallMedicinePromptWidgetProvider::class.java.name)
    }

    override fun loadCardData(
        context: Context,
        intent: Intent,
        clickReport: ClickReport
    ) {
        // The codes handled below match those passed to setClickPendingIntent in onWidgetUpdated:
        // 1301 for the container and 1302 for the add icon; a missing extra reads as 0.
        val requestCode = intent.getIntExtra("request_code", 0)
        val widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
        intent.getStringExtra("instance_id")
        AppLog.info(
            logTag,
            "onRemoteViewClick requestCode=$requestCode, widgetId=$widgetId"
        )

        // Each suffix completes an Android intent URI, naming the activity that hosts the page and
        // passing string (S.) and boolean (B.) extras; only the second adds webFullScreen and
        // targets the activity in the com.miui.voiceassist package.
        val webViewUrl = "component=com.miui.personalassistant/com.miui.personalassistant.service.zalneza.web.AiWebActivity;" +
                "S.statusBarTextBlack=true;B.nativeLoading=true;S.navigationBarColor=%23FFFFFF;B.fromActivity=true;B.innerApp=true;end"
        val fullScreenWebViewUrl = "component=com.miui.voiceassist/com.xiaomi.voiceassistant.web.container.AiWebActivity;" +
                "S.statusBarTextBlack=true;B.nativeLoading=true;S.navigationBarColor=%23FFFFFF;B.fromActivity=true;B.innerApp=true;S.webFullScreen=true;end"
        // Any other code, including the default 0, opens nothing and reports nothing.
        when (requestCode) {
            1301 -> {
                // Base URL, page path, then the intent fragment with scheme https and launchFlags
                // 0x10000000, which is Intent.FLAG_ACTIVITY_NEW_TASK; the full-screen host is
                // chosen when ZalnezaRNHelper reports AI RN enabled, otherwise the in-app host.
                val appendUrl = Utils.getEnvironmentBaseUrl() + "/h5/ai-user-info-fe/#/mymedicine#Intent;scheme=https;launchFlags=0x10000000;" + (if (ZalnezaRNHelper.isAiRNEnabled(AppContextHolder.getAppContext())) {
                    fullScreenWebViewUrl
                } else {
                    webViewUrl
                })
                Utils.startUriActivityNewTask(
                    context,
                    appendUrl
                )
                // This click is reported with whatever type and content clickReport already
                // carries.
                clickReport.report()
            }

            1302 -> {
                // Built the same way as for 1301, but pointing at the medicine edit page.
                val appendUrl = Utils.getEnvironmentBaseUrl() +
                        "/h5/ai-user-info-fe/#/mymedicine/edit#Intent;scheme=https;launchFlags=0x10000000;" +
                        (if (ZalnezaRNHelper.isAiRNEnabled(AppContextHolder.getAppContext())) {
                            fullScreenWebViewUrl
                        } else {
                            webViewUrl
                        })
                Utils.startUriActivityNewTask(
                    context,
                    appendUrl
                )
                // The add icon is reported as a button click with empty content.
                clickReport.clickType = "button"
                clickReport.clickContent = ""
                clickReport.report()
            }

            else -> {}
        }
    }

    override fun onWidgetUpdated(appWidgetId: Int) {
        // Throws ClassCastException if remoteView is not a MedicinePromptRemoteView.
        val remoteView = this.remoteView as MedicinePromptRemoteView
        // Full widgetData goes only to the debug log; the info log carries just the widget id.
        AppLog.debug(logTag, "onUpdateRemoteView onUpdateRemoteView:$widgetData,$appWidgetId")
        AppLog.info(logTag, "onUpdateRemoteView onUpdateRemoteView:$appWidgetId")
        // On failure the card service is still told this instance has finished, and the method
        // returns before any view is changed.
        if (!isSuccess()) {
            AppLog.info(logTag, "onUpdateRemoteView error " + widgetData.instanceId)
            // Tell the card service this card is finished even though loading failed
            val context = PAApplication.get()
            // A missing instance id is sent as an empty string.
            val instanceId = widgetData.instanceId ?: ""
            AppLog.info("ZalneZa_WidgetHelper", "notifyCardCompleted instanceId=$instanceId")
            try {
                val bundle = Bundle()
                bundle.putString("instanceId", instanceId)
                // Calls method notifyCardCompleted on the provider with this authority, passing
                // the instance id in the extras bundle; any exception is logged and swallowed so
                // the update still ends normally.
                context.contentResolver.call(
                    "com.miui.personalassistant.servicedeliver.system.provider",
                    "notifyCardCompleted",
                    null,
                    bundle
                )
            } catch (e: Exception) {
                DebugLog.error("ZalneZa_WidgetHelper", "notifyCardCompleted error", e)
            }
            return
        }
        (widgetData.data as MedicinePromptWidgetData?)?.let { medicinePromptWidgetData ->
            if (medicinePromptWidgetData.topicName == "health.medicine_remind.new_medicine_feedback_reminder") {
                // Reminder layout: the title, medicine details and record icon are shown and every
                // education view is hidden, so the result does not depend on which layout was
                // drawn before.
                remoteView.setTextViewText(
                    R.id.tvTitle,
                    PAApplication.get().getString(R.string.pa_widget_medicine_remind_you) ?: ""
                )
                remoteView.setViewVisibility(R.id.llMedicineInfo, View.VISIBLE)
                remoteView.setViewVisibility(R.id.ivRecordMedicine, View.VISIBLE)

                remoteView.setViewVisibility(R.id.sub_title, View.GONE)
                remoteView.setViewVisibility(R.id.ivBg, View.GONE)
                remoteView.setViewVisibility(R.id.ivMedicine, View.GONE)
                remoteView.setViewVisibility(R.id.ivAdd, View.GONE)

                // The message may be absent; the name and the joined usage-and-interval text then
                // fall back to empty strings.
                val data = medicinePromptWidgetData.data
                val name = data?.name
                val dosage = LikeUtils.concat(data?.usageShort, data?.interval)
                remoteView.setTextViewText(R.id.tvMedicine, name ?: "")
                remoteView.setTextViewText(R.id.tvSubTitle, dosage ?: "")

                val instanceId = widgetData.instanceId ?: ""
                // In this layout only the container is clickable, opening the medicine list
                // through code 1301.
                remoteView.setClickPendingIntent(appWidgetId, R.id.container, 1301, remoteView.enabled, instanceId)
            } else {
                // Any topic name other than the reminder topic draws the education card.
                val instanceId = widgetData.instanceId ?: ""
                remoteView.setTextViewText(
                    R.id.tvTitle,
                    PAApplication.get().getString(R.string.pa_widget_medicine_education_title)
                )
                remoteView.setViewVisibility(R.id.llMedicineInfo, View.GONE)
                remoteView.setViewVisibility(R.id.ivRecordMedicine, View.GONE)

                remoteView.setViewVisibility(R.id.sub_title, View.VISIBLE)
                remoteView.setTextViewText(
                    R.id.sub_title,
                    PAApplication.get().getString(R.string.pa_widget_medicine_education_subtitle)
                )
                remoteView.setViewVisibility(R.id.ivBg, View.VISIBLE)
                remoteView.setViewVisibility(R.id.ivMedicine, View.VISIBLE)
                remoteView.setViewVisibility(R.id.ivAdd, View.VISIBLE)

                // Here the container opens the medicine list (1301) and the add icon opens the
                // edit page (1302).
                remoteView.setClickPendingIntent(appWidgetId, R.id.container, 1301, remoteView.enabled, instanceId)
                remoteView.setClickPendingIntent(appWidgetId, R.id.ivAdd, 1302, remoteView.enabled, instanceId)
            }
        }
    }

    override fun handleIntentData(appWidgetIds: IntArray, intentDataStr: String, data: IntentionData) {
        AppLog.info(logTag, "refreshWidgetData intentDataStr:$intentDataStr")
        try {
            val topicName = data.extraInfo.topicName
            // Topics other than these two fall through without changing widgetData.
            when (topicName) {
                "health.medicine_remind.new_medicine_feedback_reminder" -> {
                    val intent = data.toIntent()
                    val requestId = DeviceUtils.generateUuid()
                    AppLog.info("ZalneZa_SmallMedicineWidgetProvider", "pullCardInfoData requestId = $requestId")
                    // execute() runs the request synchronously on the calling thread, so this
                    // method blocks until the server answers or the call throws.
                    val result = CardInfoRepository.cardService.getDorvovexCards(
                        requestId!!,
                        CardInfoRepository.buildCardRequest(requestId, intent),
                        true
                    ).execute()
                    val rawResponse = result.raw()
                    val httpCode = rawResponse.code
                    // Only HTTP 200 counts as success; a 204, for example, ends in the error
                    // branch with errorContent "204," followed by the response message.
                    if (httpCode == 200) {
                        val response: DorvovexCardResponse? = result.body()
                        if (response != null) {
                            // A body code of 0 means the cards loaded; any other code, say 1001
                            // with msg "busy", is stored as code 1001 with errorContent
                            // "1001,busy".
                            if (response.code == 0) {
                                widgetData.code = 0
                                // dorvovexMessage holds JSON for the new medication; a parse
                                // failure throws and is handled by the catch below with code -1.
                                val medicineData = JsonUtils.objectMapper.readValue(
                                    response.dorvovexMessage,
                                    ViewNewAddedMedicationInfoMessage::class.java
                                )
                                // Tagging the data with the reminder topic is what makes
                                // onWidgetUpdated choose the reminder layout.
                                widgetData.data = MedicinePromptWidgetData(
                                    "health.medicine_remind.new_medicine_feedback_reminder",
                                    medicineData
                                )
                            } else {
                                widgetData.code = response.code
                                widgetData.status = "error"
                                widgetData.errorContent = "${widgetData.code},${response.msg}"
                            }
                        } else {
                            // A 200 with no body records the HTTP code, so code becomes 200 even
                            // though status is error.
                            widgetData.code = httpCode
                            widgetData.status = "error"
                            widgetData.errorContent = "${widgetData.code},dorvovexCardData is null"
                        }
                    } else {
                        widgetData.code = httpCode
                        widgetData.status = "error"
                        widgetData.errorContent = "${widgetData.code},${rawResponse.message}"
                    }
                }

                "health.medicine_remind_education.medicine_education" -> {
                    // The education card needs no fetched data, so only an empty prompt object is
                    // stored.
                    widgetData.data = MedicinePromptWidgetData()
                }
            }
        } catch (e: Exception) {
            AppLog.error(logTag, "refreshWidgetData error ${e.message}")
            // Any exception from the request, the response handling or JSON parsing ends with code
            // -1 and the full stack trace as errorContent.
            widgetData.code = -1
            widgetData.status = "error"
            widgetData.errorContent = e.stackTraceToString()
        }
    }
}
