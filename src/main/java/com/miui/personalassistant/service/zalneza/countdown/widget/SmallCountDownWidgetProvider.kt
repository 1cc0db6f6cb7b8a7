/*
 * Runs a 2x2 countdown home-screen widget. It turns incoming intention data into widget data,
 * binds that data to a remote view with three tap targets, and sends taps to a countdown web page
 * or to a recommendation screen. handleIntentData fills the inherited widgetData by topic and
 * caches the data as JSON under "last_count_down_info". onWidgetUpdated reads widgetData and
 * either notifies a system provider of failure or binds the view and its pending intents.
 * loadCardData receives those taps and tells them apart by request code, so the codes 6020, 6021
 * and 6022 must match in both methods.
 */
package com.miui.personalassistant.service.zalneza.countdown.widget

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.R
import com.miui.personalassistant.service.zalneza.common.ZalnezaRNHelper
import com.miui.personalassistant.service.zalneza.common.communication.AppMsgBridge
import com.miui.personalassistant.service.zalneza.common.entity.intention.IntentionData
import com.miui.personalassistant.service.zalneza.common.entity.intention.IntentionTarget
import com.miui.personalassistant.service.zalneza.common.ui.BaseRemoteView
import com.miui.personalassistant.service.zalneza.common.ui.BaseWidgetProvider
import com.miui.personalassistant.service.zalneza.common.util.AppContextHolder
import com.miui.personalassistant.service.zalneza.common.util.AppCoroutineScopes
import com.miui.personalassistant.service.zalneza.common.util.Utils
import com.miui.personalassistant.service.zalneza.countdown.entity.CountDownWidgetData
import com.miui.personalassistant.utils.AppLog
import com.miui.personalassistant.utils.DebugLog
import com.miui.personalassistant.utils.JsonUtils
import com.miui.personalassistant.utils.PreferenceUtils
import app.countdown.CountDownHelper
import kotlinx.coroutines.launch
import prefs.DataStoreWriter
import report.ClickReport

class SmallCountDownWidgetProvider : BaseWidgetProvider<CountDownWidgetData>() {

    /**
     * Used as the tag for most log lines here; the notifyCardCompleted lines log under a separate
     * fixed tag.
     */
    private val logTag: String = "ZalneZa_SmallCountDownWidgetProvider"

    override fun getWidgetName(): String {
        return SmallCountDownWidgetProvider::class.java.simpleName
    }

    /**
     * Every update is drawn into the 2x2 layout; onWidgetUpdated casts the remote view back to
     * CountDownRemoteView.
     */
    override fun createRemoteView(context: Context): BaseRemoteView = CountDownRemoteView(
        context, SmallCountDownWidgetProvider::class.java.name, R.layout.pa_widget_count_down_2x2
    )

    /**
     * Called with the intent built from the pending intents set in onWidgetUpdated. A missing
     * "request_code" extra falls back to defaultCode (0), which matches no branch, so such an
     * intent does nothing.
     */
    override fun loadCardData(context: Context, intent: Intent, clickTracker: ClickReport) {
        val requestCode = intent.getIntExtra("request_code", defaultCode)
        val appWidgetId = intent.getIntExtra("appWidgetId", defaultCode)
        val instanceId = intent.getStringExtra("instance_id")
        AppLog.info(logTag, "onRemoteViewClick requestCode:$requestCode,instanceId:$instanceId")
        when (requestCode) {
            // whole card clicked
            6020 -> {
                // The work runs on the IO scope because the fallback path reads preferences and
                // the permission check may not be cheap. The click is reported from inside the
                // coroutine, after the activity start.
                AppCoroutineScopes.ioScope.launch {
                    var countDownWidgetData = widgetData.data
                    // widgetData.data is null when no successful refresh has filled it in this
                    // provider instance. In that case the cached copy or an empty default is used,
                    // so the guide check below never sees null.
                    if (countDownWidgetData == null) {
                        countDownWidgetData = getLastCountDownData()
                    }
                    // A guide card without calendar read permission goes to the recommendation
                    // screen and skips the web page. A guide card with the permission falls
                    // through to the web page like a normal card.
                    if (countDownWidgetData.isGuide && !AppMsgBridge.hasCalendarReadPermission()) {
                        Utils.startRecommendationActivity(context, "countdown")
                        clickTracker.report()
                        return@launch
                    }

                    // The URL is an intent URI: the base URL plus a hash route, then an Intent
                    // fragment with extras. Only the target component differs between the two
                    // branches, and the first branch also sets webFullScreen. The isAiRNEnabled
                    // result picks the branch.
                    val url = Utils.getEnvironmentBaseUrl() + "/h5/ai-user-info-fe/#/countdown#Intent;scheme=https;launchFlags=0x10000000;" + if (ZalnezaRNHelper.isAiRNEnabled(AppContextHolder.getAppContext())) {
                        "component=com.miui.voiceassist/com.xiaomi.voiceassistant.web.container.AiWebActivity;S.statusBarTextBlack=true;B.nativeLoading=true;S.navigationBarColor=%23FFFFFF;B.fromActivity=true;B.innerApp=true;S.webFullScreen=true;end"
                    } else {
                        "component=com.miui.personalassistant/com.miui.personalassistant.service.zalneza.web.AiWebActivity;S.statusBarTextBlack=true;B.nativeLoading=true;S.navigationBarColor=%23FFFFFF;B.fromActivity=true;B.innerApp=true;end"
                    }
                    Utils.startUriActivityNewTask(
                        context,
                        url
                    )
                    clickTracker.report()
                }
            }

            // add button clicked
            6021 -> {
                AppCoroutineScopes.ioScope.launch {
                    if (AppMsgBridge.hasCalendarReadPermission()) {
                        // Unlike the whole-card branch, this one checks permission only and
                        // ignores the guide flag. It opens the "/countdown/edit" route instead of
                        // "/countdown".
                        val url = "${Utils.getEnvironmentBaseUrl()}/h5/ai-user-info-fe/#/countdown/edit#Intent;scheme=https;launchFlags=0x10000000;" + if (ZalnezaRNHelper.isAiRNEnabled(AppContextHolder.getAppContext())) {
                            "component=com.miui.voiceassist/com.xiaomi.voiceassistant.web.container.AiWebActivity;S.statusBarTextBlack=true;B.nativeLoading=true;S.navigationBarColor=%23FFFFFF;B.fromActivity=true;B.innerApp=true;S.webFullScreen=true;end"
                        } else {
                            "component=com.miui.personalassistant/com.miui.personalassistant.service.zalneza.web.AiWebActivity;S.statusBarTextBlack=true;B.nativeLoading=true;S.navigationBarColor=%23FFFFFF;B.fromActivity=true;B.innerApp=true;end"
                        }
                        Utils.startUriActivityNewTask(context, url)
                        clickTracker.clickType = "button"
                        // Sets a fixed label for the web-page jump. The no-permission branch below
                        // reports the same click type with an empty content.
                        clickTracker.clickContent = "跳转倒数日H5页"
                        clickTracker.report()
                    } else {
                        Utils.startRecommendationActivity(context, "countdown")
                        clickTracker.clickType = "button"
                        clickTracker.clickContent = ""
                        clickTracker.report()
                    }
                }
            }

            // "more" title clicked
            6022 -> {
                // This branch launches directly on the calling thread with no coroutine and no
                // permission or guide check. Every "more" tap opens the countdown list page.
                val url = Utils.getEnvironmentBaseUrl() + "/h5/ai-user-info-fe/#/countdown#Intent;scheme=https;launchFlags=0x10000000;" + if (ZalnezaRNHelper.isAiRNEnabled(AppContextHolder.getAppContext())) {
                    "component=com.miui.voiceassist/com.xiaomi.voiceassistant.web.container.AiWebActivity;S.statusBarTextBlack=true;B.nativeLoading=true;S.navigationBarColor=%23FFFFFF;B.fromActivity=true;B.innerApp=true;S.webFullScreen=true;end"
                } else {
                    "component=com.miui.personalassistant/com.miui.personalassistant.service.zalneza.web.AiWebActivity;S.statusBarTextBlack=true;B.nativeLoading=true;S.navigationBarColor=%23FFFFFF;B.fromActivity=true;B.innerApp=true;end"
                }
                Utils.startUriActivityNewTask(
                    context,
                    url
                )
                clickTracker.clickType = "button"
                clickTracker.clickContent = ""
                clickTracker.report()
            }
        }
    }

    // Falls back to the last saved count down data, or an empty one
    private fun getLastCountDownData(): CountDownWidgetData {
        try {
            val lastCountDownDataStr = PreferenceUtils.preferences.getString("last_count_down_info")
            AppLog.info(logTag, "getLastCountDownData lastCountDownDataStr")
            if (lastCountDownDataStr != null) {
                return JsonUtils.gson.fromJson(lastCountDownDataStr, CountDownWidgetData::class.java)
            }
        } catch (e: Exception) {
            AppLog.error(logTag, "getLastRestrictInfo $e")
        }
        return CountDownWidgetData()
    }

    override fun onWidgetUpdated(appWidgetId: Int) {
        val widgetName = widgetData.widgetName
        val instanceId = widgetData.instanceId
        val status = widgetData.status
        val code = widgetData.code
        val errorContent = widgetData.errorContent
        val isGuide = widgetData.data?.isGuide
        val listSize = widgetData.data?.countdownList?.size
        AppLog.info(logTag, "onUpdateRemoteView widgetId:$appWidgetId,widgetName:$widgetName,instanceId:$instanceId,status:$status,code:$code,errorContent:${errorContent}isGuide:$isGuide,list size:$listSize")
        AppLog.debug(logTag, "onUpdateRemoteView widgetData: $widgetData")
        val remoteView = remoteView as CountDownRemoteView
        // On failure the view is left unbound and no click targets are set. The system provider is
        // still told the card with this instanceId is finished, and a null instanceId is sent as
        // an empty string.
        if (!isSuccess()) {
            AppLog.info(logTag, "onUpdateRemoteView error ${widgetData.instanceId}")
            val context = PAApplication.get()
            val cardInstanceId = widgetData.instanceId ?: ""
            AppLog.info("ZalneZa_WidgetHelper", "notifyCardCompleted instanceId=$cardInstanceId")
            try {
                val bundle = Bundle()
                bundle.putString("instanceId", cardInstanceId)
                // The provider call is wrapped in try/catch, so a missing provider or a failing
                // call is only logged and the method still returns normally.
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
        val countDownData = widgetData.data
        try {
            // When the update succeeded but data is null, nothing is bound and no click targets
            // are attached. Any exception while binding is logged instead of thrown.
            if (countDownData != null) {
                remoteView.bindWidgetData(countDownData)
                val instanceId = countDownData.instanceId
                // The three request codes set here are the codes loadCardData switches on. Each
                // click target carries the data's instanceId, which loadCardData reads back as
                // "instance_id".
                remoteView.setClickPendingIntent(
                    appWidgetId,
                    android.R.id.background,
                    6020,
                    true,
                    instanceId
                )
                remoteView.setClickPendingIntent(
                    appWidgetId,
                    R.id.iv_widget_restrict_add,
                    6021,
                    true,
                    instanceId
                )
                remoteView.setClickPendingIntent(
                    appWidgetId,
                    R.id.more,
                    6022,
                    true,
                    instanceId
                )
            }
        } catch (e: Exception) {
            AppLog.error(logTag, "onUpdateRemoteView  data exception $e")
        }
    }

    /**
     * Fills widgetData for the next onWidgetUpdated. The whole body sits in one try block, so any
     * exception leaves code -1, status "error" and the stack trace as errorContent.
     */
    override fun handleIntentData(appWidgetIds: IntArray, intentDataStr: String, intentData: IntentionData) {
        try {
            val domain = intentData.extraInfo.domain
            val appWidgetIdsStr = appWidgetIds.contentToString()
            val traceId = intentData.extraInfo.traceId
            val instanceId = intentData.instanceId
            val topicName = intentData.extraInfo.topicName
            // Reading target[0] throws when the target list is empty, and the cast throws for
            // another element type. Either way the catch below turns it into the error state.
            val widgetProviderName = (intentData.target[0] as IntentionTarget).widgetImplInfo.widgetProviderName
            val ranking = intentData.ranking.ranking
            val rankingType = intentData.ranking.rankingType
            val score = intentData.ranking.score
            AppLog.info(logTag, "refreshWidgetData domain:$domain,appWidgetIds:$appWidgetIdsStr,traceId:$traceId,instanceId:$instanceId,topicName:$topicName,widgetProviderName:$widgetProviderName,ranking:$ranking,rankingType:$rankingType,score:$score")
            AppLog.debug(logTag, "refreshWidgetData intentDataStr:$intentDataStr")

            when (intentData.extraInfo.topicName) {
                "countdowndays.countdown_reminder.countdown_reminder", "countdowndays.countdown_reminder.new_countdown_reminder" -> {
                    val countDownData = CountDownWidgetData()
                    val countDownData2 = CountDownHelper.getLocalCountDownData()
                    // Null local data is treated as an empty list before duplicates are removed.
                    // For example, two identical entries plus one other leave two items.
                    val distinctCountDownList = CountDownHelper.removeSameData(ArrayList(countDownData2 ?: emptyList()))

                    if (distinctCountDownList.isNotEmpty()) {
                        val title = PAApplication.get().getString(R.string.pa_widget_countdown_business_title)
                        countDownData.apply {
                            this.title = title
                            isGuide = false
                            countdownList = distinctCountDownList
                            this.instanceId = intentData.instanceId
                        }
                        // The cache is written before widgetData changes, so a later click with
                        // null widgetData.data can still rebuild this list through
                        // getLastCountDownData.
                        DataStoreWriter.putString("last_count_down_info", JsonUtils.gson.toJson(countDownData))
                        widgetData.apply {
                            // defaultCode doubles as the success code here, and the catch block
                            // uses -1 for failure.
                            code = defaultCode
                            data = countDownData
                        }
                    } else {
                        // When no countdown items remain, the method returns without touching
                        // widgetData or the cache, so the previously held data and status stay as
                        // they were.
                        return
                    }
                }

                "countdowndays.countdown_reminder_education.countdown_reminder_education" -> {
                    val countDownData = CountDownWidgetData()
                    countDownData.isGuide = true
                    // The JSON is written before instanceId is assigned, so the cached guide copy
                    // holds no instanceId from this intent. code and status are not reset on this
                    // path.
                    DataStoreWriter.putString("last_count_down_info", JsonUtils.gson.toJson(countDownData))
                    countDownData.instanceId = intentData.instanceId
                    widgetData.data = countDownData
                }

                else -> {
                    // Unknown topics keep the old data but set status to "error". This status is
                    // what onWidgetUpdated checks before it notifies the provider instead of
                    // binding.
                    widgetData.apply {
                        status = "error"
                        errorContent = "topic name not support"
                    }
                }
            }
        } catch (e: Exception) {
            AppLog.error(logTag, "refreshWidgetData parse data exception $e")
            widgetData.apply {
                code = -1
                status = "error"
                errorContent = e.stackTraceToString()
            }
        }
    }

    companion object {
        /**
         * Used both as the fallback for missing intent extras in loadCardData and as the success
         * code written in handleIntentData.
         */
        const val defaultCode = 0
    }
}
