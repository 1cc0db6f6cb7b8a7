/*
 * Drives a small solar-terms widget. For the solar-terms or festival reminder topics,
 * handleIntentData calls requestCardInfo, which fetches card content synchronously, fills the
 * shared widgetData and saves the card as JSON under lastSolarTermsInfoKey. When isSuccess() is
 * false, onWidgetUpdated notifies a system provider that the card completed; otherwise it writes
 * the title, subtitle, colors and background image into the SolarTermsRemoteView and binds a
 * background click. loadCardData handles that click by launching the card's backgroundIntent,
 * falls back to the last saved card when no data is held, and reports the outcome through
 * ClickReport.
 */
package com.miui.personalassistant.service.zalneza.solar_terms.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.R
import com.miui.personalassistant.network.zalneza.CardInfoRepository
import com.miui.personalassistant.service.zalneza.common.toIntent
import com.miui.personalassistant.service.zalneza.common.entity.intention.IntentionData
import com.miui.personalassistant.service.zalneza.common.ui.BaseRemoteView
import com.miui.personalassistant.service.zalneza.common.ui.BaseWidgetProvider
import com.miui.personalassistant.service.zalneza.common.ui.WidgetData
import com.miui.personalassistant.service.zalneza.common.util.StringUtils2
import com.miui.personalassistant.service.zalneza.common.util.orDefault
import com.miui.personalassistant.service.zalneza.common.util.WidgetImageUtils
import com.miui.personalassistant.service.zalneza.solar_terms.entity.SolarTermsInfo
import com.miui.personalassistant.service.zalneza.solar_terms.entity.SolarTermsWidgetData
import com.miui.personalassistant.utils.AppLog
import com.miui.personalassistant.utils.DebugLog
import com.miui.personalassistant.utils.DeviceUtil2
import com.miui.personalassistant.utils.IntentUtils2
import com.miui.personalassistant.utils.JsonUtils
import com.miui.personalassistant.utils.PreferenceUtils
import com.xiaomi.ai.soulmate.api.request.DorvovexCardRequest
import json.JacksonUtils
import prefs.DataStoreWriter
import report.ClickReport

class SmallSolarTermsWidgetProvider : BaseWidgetProvider<SolarTermsWidgetData>() {

    private val logTag =  "ZalneZa_SmallSolarTermsWidgetProvider"

    override fun getWidgetName(): String = "SmallSolarTermsWidgetProvider"

    override fun createRemoteView(context: Context): BaseRemoteView {
        return SolarTermsRemoteView(context, SmallSolarTermsWidgetProvider::class.java.name)
    }

    /**
     * Only the background-click request code is acted on; any other code is just logged. In that
     * branch, a launched intent, an unresolvable intent and an exception each call
     * clickReport.report() once, the last two with status "error" and a message. An empty jump URL
     * returns without any report.
     */
    override fun loadCardData(context: Context, intent: Intent, clickReport: ClickReport) {
        val requestCode: Int =
            intent.getIntExtra("request_code", 0)
        intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0)
        val instanceId: String? = intent.getStringExtra("instance_id")

        AppLog.info(logTag, "onRemoteViewClick requestCode:$requestCode,instanceId:$instanceId")

        // 6010 is the request code of the background click
        if (requestCode == 6010) {
            try {
                var solarTermsWidgetData = widgetData.data

                // Falls back to the card last saved by requestCardInfo. getLastSolarTermsData
                // never returns null, so the backgroundIntent read below always has an object to
                // read from.
                if (solarTermsWidgetData == null) {
                    solarTermsWidgetData = getLastSolarTermsData()
                }
                AppLog.info(logTag, "onRemoteViewClick widgetData:$solarTermsWidgetData")
                val jumpUrl = solarTermsWidgetData.backgroundIntent
                if (jumpUrl.isEmpty()) {
                    AppLog.info(logTag, "onRemoteViewClick jump url is null")
                    return
                }
                // parseUri throws on a malformed URI string; the catch below turns that into an
                // error report instead of a crash.
                val intent = Intent.parseUri(jumpUrl, Intent.URI_INTENT_SCHEME)
                if (IntentUtils2.canIntentBeResolved(context, intent)) {
                    // The assignment replaces any flags parsed from the URI with NEW_TASK alone,
                    // which a launch from a non-activity context requires.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    context.startActivity(intent)
                    clickReport.report()
                } else {
                    AppLog.info(logTag, "onRemoteViewClick canIntentBeResolved == FALSE")
                    clickReport.status = "error"
                    clickReport.errorMessage = "intent can not resolved"
                    clickReport.report()
                }
            } catch (e: Exception) {
                AppLog.errorWithException(logTag, "onRemoteViewClick error", e)
                clickReport.status = "error"
                clickReport.errorMessage =
                    StringUtils2.buildErrorMessage("onRemoteViewClick error", e)
                clickReport.report()
            }
        }
    }

    override fun onWidgetUpdated(widgetId: Int) {
        val widgetData = widgetData
        AppLog.info(
            logTag,
            "onUpdateRemoteView widgetData : $widgetData"
        )
        val remoteView = remoteView as SolarTermsRemoteView
        // On failure no view is updated. Instead the provider's notifyCardCompleted method is
        // called with the instance id, or with an empty string when the id is null. Errors from
        // that call are only logged, and the method then returns.
        if (!isSuccess()) {
            AppLog.info(logTag, "onUpdateRemoteView error " + widgetData.instanceId)
            val context = PAApplication.appContext
            val instanceId = widgetData.instanceId ?: ""
            AppLog.info("ZalneZa_WidgetHelper", "notifyCardCompleted instanceId=$instanceId")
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
            return
        }
        val solarTermsData = widgetData.data
        if (solarTermsData != null) {
            val title = solarTermsData.title
            if (title != null) {
                remoteView.setTextViewText(R.id.title, title)
            }
            val subTitle = solarTermsData.subtitle
            if (subTitle != null) {
                remoteView.setTextViewText(R.id.sub_title, subTitle)
            }
            // A null color leaves the layout's colors. An empty string means white, and any other
            // value goes to Color.parseColor. An unparseable value such as "red1" throws
            // IllegalArgumentException, which is caught and logged, so the image and click binding
            // below still run.
            val textColor = solarTermsData.textColor
            if (textColor != null) {
                try {
                    remoteView.setTextColor(
                        R.id.title, if (textColor.isEmpty()) Color.parseColor("#FFFFFF") else Color.parseColor(
                            textColor
                        )
                    )
                    remoteView.setTextColor(
                        R.id.sub_title, if (textColor.isEmpty()) Color.parseColor("#FFFFFF") else Color.parseColor(
                            textColor
                        )
                    )
                } catch (e: Exception) {
                    AppLog.info(
                        remoteView.logTag,
                        "setTitleColor exception " + e.toString()
                    )
                    e.printStackTrace()
                }
            }

            val imageUrl = solarTermsData.imageUrl
            // A null or empty URL leaves the layout's own background image in place.
            if (imageUrl == null || imageUrl.isEmpty()) {
                AppLog.info("ZalneZa_WeatherRemoteView", "setImageUrl url is empty")
            } else {
                WidgetImageUtils.showSecureImage(
                    imageUrl, remoteView.context,
                    R.id.bg_img, remoteView
                )
            }

            // Binds the whole widget background to request code 6010, the same code loadCardData
            // checks before launching backgroundIntent.
            remoteView.setClickPendingIntent(widgetId, android.R.id.background,
                6010, true, solarTermsData.instanceId)
        }
    }

    /**
     * Only the two reminder topics trigger a network fetch, and that path returns before the final
     * assignment, so widgetData.data keeps whatever requestCardInfo set. Any other topic stores a
     * data object that holds only the instance id. If reading the intent or the fetch throws, the
     * error fields are set, and the id-only data object is still assigned.
     */
    override fun handleIntentData(
        appWidgetIds: IntArray,
        intentRawData: String,
        intentData: IntentionData
    ) {
        val widgetData = widgetData
        AppLog.info(
            logTag,
            "refreshWidgetData intentDataStr:$intentRawData"
        )
        var data = SolarTermsWidgetData()
        try {
            data.instanceId = intentData.instanceId
            val topicName = intentData.extraInfo.topicName
            val solarTermsTodayTopic = "festival_solar_terms.view_festival_solar_terms.solar_terms_today_reminder"
            val festivalTodayTopic = "festival_solar_terms.view_festival_solar_terms.festival_today_reminder"

            if (solarTermsTodayTopic == topicName || festivalTodayTopic == topicName) {
                requestCardInfo(intentData, widgetData, intentData.instanceId)
                return
            }
        } catch (e: Exception) {
            AppLog.error(
                logTag,
                "refreshSolarTermsWidgetData parse data exception $e"
            )
            widgetData.code = -1
            widgetData.status = "error"
            widgetData.errorContent =
                StringUtils2.buildErrorMessage("refreshSolarTermsWidgetData", e)
        }
        widgetData.data = data
    }

    private val lastSolarTermsInfoKey = "last_solar_terms_info"
    /**
     * Returns the card saved under lastSolarTermsInfoKey. When nothing is stored or the JSON fails
     * to parse, it returns a fresh SolarTermsWidgetData.
     */
    private fun getLastSolarTermsData(): SolarTermsWidgetData {
        var data = SolarTermsWidgetData()
        try {
            val jsonStr = PreferenceUtils.getString(lastSolarTermsInfoKey)
            if (jsonStr != null) {
                data = JsonUtils.gson.fromJson(jsonStr, SolarTermsWidgetData::class.java)
            }
        } catch (e: java.lang.Exception) {
            AppLog.error(logTag, "getLastRestrictInfo $e")
            e.printStackTrace()
        }
        return data
    }

    /**
     * execute() runs the request synchronously and blocks the calling thread. Exceptions from the
     * call or from parsing the message propagate to the catch in handleIntentData.
     */
    private fun requestCardInfo(
        intentData: IntentionData,
        widgetData: WidgetData<SolarTermsWidgetData>,
        cardId: String
    ) {
        val dorvovexIntent = intentData.toIntent()
        val requestId = DeviceUtil2.generateUuid()

        val request: DorvovexCardRequest = CardInfoRepository.buildCardRequest(requestId!!, dorvovexIntent)
        AppLog.debug(logTag, "pullCardInfoSync request prepared")
        val response = CardInfoRepository.cardService.getDorvovexCards(requestId, request, true).execute()

        AppLog.info(logTag, "refreshWidgetData requestId:$requestId,result,${response.raw().code}}")

        val solarTermsData = response.body()
        AppLog.debug(logTag, "refreshWidgetData body:$solarTermsData")

        val data = SolarTermsWidgetData()
        val okHttpResponse = response.raw()
        val statusCode = okHttpResponse.code

        // Three failure cases fill widgetData's error fields. A non-200 status stores that status
        // and the HTTP message, so a 503 gives code 503. A 200 with no body stores 200 and
        // "dorvovexCardData is null". A body with a non-zero code stores that code and its msg, or
        // a default text when msg is null.
        if (statusCode == 200) {
            val dorvovexData = solarTermsData
            if (dorvovexData != null) {
                if (dorvovexData.code == 0) {
                    val solarTermsDataStr = dorvovexData.dorvovexMessage
                    // dorvovexMessage is itself a JSON string, parsed a second time with Jackson
                    // into SolarTermsInfo. The 2x2 background image field is the one copied for
                    // this widget size.
                    val solarTerms = JacksonUtils.objectMapper.readValue(solarTermsDataStr, SolarTermsInfo::class.java)
                    AppLog.info(
                        logTag,
                        "refreshWidgetData solarTerms Message = $solarTerms"
                    )
                    data.title = solarTerms.title
                    data.subtitle = solarTerms.sub_title
                    data.textColor = solarTerms.text_color
                    data.imageUrl = solarTerms.bg_img_2x2
                    data.backgroundIntent = solarTerms.intent
                    data.instanceId = cardId
                    widgetData.code = 0
                    widgetData.data = data

                    // Only successful cards are written, so the saved copy that loadCardData may
                    // fall back to is the last successful card.
                    DataStoreWriter.putString(
                        lastSolarTermsInfoKey,
                        JsonUtils.gson.toJson(data)
                    )
                } else {
                    widgetData.code = dorvovexData.code
                    widgetData.status = "error"
                    widgetData.errorContent = dorvovexData.msg.orDefault("dorvovexCardData result code: ${dorvovexData.code} is not success code and msg is null")
                }
            } else {
                widgetData.code = statusCode
                widgetData.status = "error"
                widgetData.errorContent = "dorvovexCardData is null"
            }
        } else {
            widgetData.code = statusCode
            widgetData.status = "error"
            widgetData.errorContent = okHttpResponse.message.orDefault("getCardInfo code:$statusCode is not 200 and message is null")
        }
    }
}
