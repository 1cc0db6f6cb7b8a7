package com.miui.personalassistant.service.zalneza.anniversary.widget

import android.content.Context
import android.content.Intent
import com.miui.personalassistant.network.zalneza.CardInfoRepository
import com.miui.personalassistant.service.aireco.anniversary.entity.AnniversaryWidgetData
import com.miui.personalassistant.service.aireco.anniversary.widget.AnniversaryRemoteView
import com.miui.personalassistant.service.zalneza.common.entity.intention.IntentionData
import com.miui.personalassistant.service.zalneza.common.toIntent
import com.miui.personalassistant.service.zalneza.common.ui.BaseRemoteView
import com.miui.personalassistant.service.zalneza.common.ui.BaseWidgetProvider
import com.miui.personalassistant.service.zalneza.common.util.Utils
import com.miui.personalassistant.utils.AppLog
import com.miui.personalassistant.utils.DeviceUtil2
import json.JacksonUtils
import report.ClickReport

/**
 * The 2x2 anniversary card (wedding day, love day, birthdays, custom days) on the suggestion-card
 * frame. Its data come as the AI server's card message for the delivered intention, read the way
 * the other cards read theirs; AnniversaryRemoteView draws them. A tap opens the anniversary
 * feature page.
 */
class SmallAnniversaryWidgetProvider : BaseWidgetProvider<AnniversaryWidgetData>() {

    private val logTag = "ZalneZa_SmallAnniversaryWidgetProvider"

    override fun getWidgetName(): String = "SmallAnniversaryWidgetProvider"

    override fun createRemoteView(context: Context): BaseRemoteView {
        return AnniversaryRemoteView(context, SmallAnniversaryWidgetProvider::class.java.name)
    }

    override fun loadCardData(context: Context, intent: Intent, clickReport: ClickReport) {
        val requestCode = intent.getIntExtra("request_code", 0)
        AppLog.info(logTag, "onRemoteViewClick requestCode:$requestCode")
        if (requestCode == REQUEST_CODE_OPEN_PAGE) {
            Utils.startRecommendationActivity(context, "anniversary")
            clickReport.clickType = "card"
            clickReport.report()
        }
    }

    override fun onWidgetUpdated(appWidgetId: Int) {
        val remoteView = remoteView as AnniversaryRemoteView
        val data = widgetData.data
        AppLog.info(logTag, "onUpdateRemoteView widgetId=$appWidgetId, success=${isSuccess()}")
        if (!isSuccess() || data == null) return
        remoteView.showAnniversaryData(data)
        remoteView.setClickPendingIntent(
            appWidgetId, android.R.id.background, REQUEST_CODE_OPEN_PAGE, remoteView.enabled, data.instanceId
        )
    }

    override fun handleIntentData(appWidgetIds: IntArray, intentDataStr: String, intentData: IntentionData) {
        try {
            val requestId = DeviceUtil2.generateUuid()
            val request = CardInfoRepository.buildCardRequest(requestId, intentData.toIntent())
            val response = CardInfoRepository.cardService.getDorvovexCards(requestId, request, true).execute()
            val body = response.body()
            if (response.raw().code == 200 && body != null && body.code == 0) {
                val data = JacksonUtils.objectMapper.readValue(body.dorvovexMessage, AnniversaryWidgetData::class.java)
                data.instanceId = intentData.instanceId
                widgetData.code = 0
                widgetData.data = data
            } else {
                widgetData.code = if (body != null) body.code else response.raw().code
                widgetData.status = "error"
                widgetData.errorContent = "anniversary card data not available: ${response.raw().code}"
            }
        } catch (e: Exception) {
            AppLog.errorWithException(logTag, "refreshWidgetData error", e)
            widgetData.code = -1
            widgetData.status = "error"
            widgetData.errorContent = e.stackTraceToString()
        }
    }

    companion object {
        /** The card's only click: open the anniversary page. */
        const val REQUEST_CODE_OPEN_PAGE = 6030
    }
}
