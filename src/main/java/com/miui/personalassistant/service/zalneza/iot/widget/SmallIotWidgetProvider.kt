/*
 * Drives a small device-control widget: it fetches a card from a remote card service, maps it into
 * an IotWidgetData row kept in the local database, draws that row into the remote view, and reacts
 * to taps. handleIntentData fills the inherited widgetData with code, status and data, and
 * onWidgetUpdated reads that same shared state to draw the title, icon and action button. Taps
 * reach loadCardData by request code: the background code opens or installs the external app,
 * while button codes reload the stored row and branch on its jump type. For device actions the row
 * is first marked -1 and redrawn, then executeIOTAction runs the remote action and handleIOTResult
 * updates the row, saves it and redraws again.
 */
package com.miui.personalassistant.service.zalneza.iot.widget

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.R
import com.miui.personalassistant.network.zalneza.CardInfoRepository
import com.miui.personalassistant.network.zalneza.catchUserInfoErrors
import com.miui.personalassistant.network.zalneza.executeIotAction
import com.miui.personalassistant.service.zalneza.common.IntentConverter
import com.miui.personalassistant.service.zalneza.common.db.AppDatabase
import com.miui.personalassistant.service.zalneza.common.entity.intention.IntentionData
import com.miui.personalassistant.service.zalneza.common.ui.BaseRemoteView
import com.miui.personalassistant.service.zalneza.common.ui.BaseWidgetProvider
import com.miui.personalassistant.service.zalneza.common.ui.RouterActivity
import com.miui.personalassistant.service.zalneza.common.util.AppInstallChecker
import com.miui.personalassistant.service.zalneza.common.util.CoroutineScopes
import com.miui.personalassistant.service.zalneza.common.util.WidgetImageUtils.showSecureImage
import com.miui.personalassistant.service.zalneza.common.util.JsonHelper
import com.miui.personalassistant.service.zalneza.common.util.MapLaunchUtils
import com.miui.personalassistant.service.zalneza.common.util.describeError
import com.miui.personalassistant.service.zalneza.common.util.orDefault
import com.miui.personalassistant.service.zalneza.iot.entity.IotButtonData
import com.miui.personalassistant.service.zalneza.iot.entity.IotWidgetData
import com.miui.personalassistant.service.zalneza.schedule.entity.IOTResult
import com.miui.personalassistant.utils.AccountUtil
import com.miui.personalassistant.utils.AppLog
import com.miui.personalassistant.utils.DeviceIdUtils
import com.miui.personalassistant.utils.DeviceUtils2
import com.miui.personalassistant.utils.IntentUtils2
import com.miui.personalassistant.utils.PackageUtils2
import com.xiaomi.ai.soulmate.api.message.DeviceControlMessage
import com.xiaomi.ai.soulmate.api.request.DorvovexCardRequest
import com.xiaomi.ai.soulmate.api.request.UserEvent
import com.xiaomi.ai.soulmate.api.request.UserInfo
import com.xiaomi.ai.soulmate.api.response.DorvovexCardResponse
import report.ClickTracker
import zalneza.auth.ZalneZaAuthUtils
import widget.iot.IotRequestCodeGenerator
import json.JsonMapperHolder
import retrofit2.Response
import java.io.IOException
import java.net.URISyntaxException
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Keeps no state of its own beyond tag; widgetData and remoteView come from BaseWidgetProvider and
 * are overwritten by the load, click and result handlers below, several of which run on a
 * background coroutine.
 */
class SmallIotWidgetProvider : BaseWidgetProvider<IotWidgetData>() {
    val tag = "ZalneZa_SmallIotWidgetProvider"

    /**
     * The same simple class name is also written into widgetData.widgetName when a button click
     * reloads the row.
     */
    override fun getWidgetName(): String {
        return SmallIotWidgetProvider::class.java.simpleName
    }

    /**
     * onWidgetUpdated casts remoteView back to IotRemoteView, so this must keep returning that
     * type.
     */
    override fun createRemoteView(context: Context): BaseRemoteView {
        return IotRemoteView(context, SmallIotWidgetProvider::class.java.name)
    }

    /**
     * Handles a widget tap delivered as an intent. request_code selects the branch, appWidgetId
     * names the widget to redraw, and instance_id is the database key of the card. Request codes
     * other than 2000 and 7001..7050 match no branch and the tap is ignored.
     */
    override fun loadCardData(
        context: Context,
        intent: Intent,
        clickTracker: ClickTracker
    ) {
        val requestCode = intent.getIntExtra("request_code", 0)
        val widgetId = intent.getIntExtra("appWidgetId", AppWidgetManager.INVALID_APPWIDGET_ID)
        AppLog.info(tag, "onRemoteViewClick requestCode = $requestCode, widgetId = $widgetId, widgetData = $widgetData")
        val instanceId = intent.getStringExtra("instance_id")
        AppLog.info(tag, "onRemoteViewClick requestCode = $requestCode, instanceId = $instanceId")
        // 2000 is the request code that onWidgetUpdated sets on the whole card background. A
        // background tap opens the external app's main activity if it resolves, and shows the
        // install prompt if it does not.
        if (requestCode == 2000) {
            val smarthomeIntent = Intent().apply {
                component = ComponentName("com.xiaomi.smarthome", "com.xiaomi.smarthome.SmartHomeMainActivity")
                // NEW_TASK is required to start an activity from a non-activity context;
                // CLEAR_TASK clears any existing task of that app first.
                flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            }
            val isInstall = IntentUtils2.canIntentBeResolved(context, smarthomeIntent)
            if (isInstall) {
                context.startActivity(smarthomeIntent)
                // The action label tells the two outcomes apart in click tracking: the app was
                // opened, or the install dialog was shown.
                clickTracker.action = "跳转米家APP"
                clickTracker.track()
            } else {
                AppLog.info(tag, "handleBackgroundClick isInstall == false")
                MapLaunchUtils.startJumpInstallActivity(context, "com.xiaomi.smarthome", "智能家居", "widget", instanceId)
                clickTracker.action = "安装APP弹窗"
                clickTracker.track()
            }
            return
        }
        // request codes of the IOT button
        if (requestCode in 7001..7050) {
            // The button PendingIntents built in onWidgetUpdated take their codes from
            // IotRequestCodeGenerator. Only codes in this range reach the button handling below.
            val appWidgetManager = AppWidgetManager.getInstance(context)
            // The work runs on the IO scope because it reads and writes the database and may call
            // the network. loadCardData returns before this work finishes.
            CoroutineScopes.ioScope.launch {
                // The row is re-read from the database instead of using the current widgetData, so
                // the click acts on the latest stored state. instance_id must be present in the
                // intent for the !! to succeed. If no row is stored for it, nothing further
                // happens.
                widgetData.data = queryIotWidgetData(instanceId!!)
                val iotWidgetData = widgetData.data
                if (iotWidgetData != null) {
                    widgetData.widgetName = SmallIotWidgetProvider::class.java.simpleName
                    widgetData.instanceId = instanceId
                    widgetData.status = "success"
                    // Every button path requires the external app to be installed. Without it, the
                    // install prompt is shown and the click ends before jumpType is checked.
                    val isInstall = AppInstallChecker.isAppInstalled(context, "com.xiaomi.smarthome")
                    if (!isInstall) {
                        AppLog.info(tag, "handleButtonClick com.xiaomi.smarthome is not install")
                        MapLaunchUtils.startJumpInstallActivity(context, "com.xiaomi.smarthome", "智能家居", "widget", instanceId)
                        clickTracker.action = "安装APP弹窗"
                        clickTracker.track()
                        return@launch
                    }
                    val iotButtonData = iotWidgetData.iotButtonData
                    val jumpType = iotButtonData.jumpType
                    AppLog.info(tag, "handleButtonClick jumpType = $jumpType")
                    // jumpType values other than these four strings match no branch, so such a tap
                    // only reloads widgetData.
                    when (jumpType) {
                        "IOT" -> {
                            AppLog.info(tag, "handleButtonClick cardType = ${iotWidgetData.card_type}")
                            // handleIOTResult stores 200 after a successful action, so while
                            // exe_code stays 200 further taps are only tracked and no new action
                            // is sent.
                            if (iotWidgetData.exe_code == 200) {
                                AppLog.info(tag, "handleButtonClick return for operation type button and finish the click")
                                clickTracker.status = "success"
                                clickTracker.message = "handleButtonClick return for operation type button and finish the click"
                                clickTracker.track()
                            } else {
                                // Before the action runs, exe_code is set to -1 on the row, the
                                // row is saved, and the widget is redrawn. onWidgetUpdated maps -1
                                // to the progress bar, so a spinner shows until handleIOTResult
                                // writes the outcome. clickAction is what executeIOTAction
                                // receives as the button id.
                                val intentUri = iotButtonData.clickAction
                                val instanceId = iotWidgetData.instanceId
                                widgetData.data?.let {
                                    it.exe_code = -1
                                }
                                iotWidgetData.exe_code = -1
                                AppDatabase.getInstance().iotWidgetDao().insert(iotWidgetData)
                                updateRemoteViews(context, appWidgetManager, intArrayOf(widgetId))
                                executeIOTAction(context, appWidgetManager, intentUri, instanceId, widgetId, clickTracker)
                            }
                        }
                        "OTHER" -> {
                            // For OTHER, the stored row for this instance is deleted, but only if
                            // it still exists, and the widget is redrawn. Later button taps then
                            // find no row and stop at the reload.
                            val instanceId = iotWidgetData.instanceId
                            AppDatabase.getInstance().iotWidgetDao().query(instanceId) ?: return@launch
                            AppDatabase.getInstance().iotWidgetDao().deleteByInstanceId(instanceId)
                            updateRemoteViews(context, appWidgetManager, intArrayOf(widgetId))
                            clickTracker.action = "操作IOT设备完成"
                            clickTracker.track()
                        }
                        "INTENT" -> {
                            // If the parsed intent targets the external app package, that app is
                            // installed, and no activity matches the intent, clickAction is
                            // replaced by the app's launch intent URI so that launchIntentUri
                            // still opens the app. The replacement changes only the in-memory
                            // button data, not the stored row.
                            if (iotButtonData.jumpType == "INTENT") {
                                // parseUri throws URISyntaxException when clickAction is not a
                                // valid intent URI.
                                val intent = Intent.parseUri(iotButtonData.clickAction, Intent.URI_INTENT_SCHEME)
                                val componentName = intent.component
                                if (componentName?.packageName == "com.xiaomi.smarthome" &&
                                    PackageUtils2.isAppInstalled(PAApplication.instance, "com.xiaomi.smarthome")) {
                                    val resolveInfo = PAApplication.instance.packageManager.queryIntentActivities(intent, PackageManager.MATCH_ALL)
                                    if (resolveInfo.isEmpty()) {
                                        // fall back to the launcher activity of the app
                                        Log.i("ZalneZa_IOTWidgetHelper", "modifyButtonJumpActionIfNeeded: can't find activity for intent")
                                        val launchIntent = PAApplication.instance.packageManager.getLaunchIntentForPackage("com.xiaomi.smarthome")
                                        if (launchIntent != null) {
                                            iotButtonData.clickAction = launchIntent.toUri(Intent.URI_INTENT_SCHEME)
                                        }
                                    }
                                }
                            }
                            AppLog.info(tag, "handleButtonClick IOT_JUMP_TYPE_INTENT type = ${iotButtonData.jumpType}")
                            // launchIntentUri starts the intent if an exported activity resolves,
                            // and otherwise routes to the install flow.
                            launchIntentUri(context, iotButtonData.clickAction)
                            clickTracker.action = "跳转米家APP"
                            clickTracker.track()
                        }
                        "BUY" -> {
                            // BUY skips the launch-intent rewrite above and passes clickAction
                            // directly to launchIntentUri.
                            launchIntentUri(context, iotButtonData.clickAction)
                            clickTracker.action = "跳转米家APP"
                            clickTracker.track()
                        }
                    }
                }
            }

        }
    }
    /**
     * Draws widgetData into the IotRemoteView for one widget. On failure it draws nothing and only
     * tells the system provider that the card is completed.
     */
    override fun onWidgetUpdated(widgetId: Int) {
        AppLog.info(tag, "onUpdateRemoteView widgetId = $widgetId ,widgetData = $widgetData")
        val iotRemoteView = remoteView as IotRemoteView
        if (!isSuccess()) {
            AppLog.info(tag, "onUpdateRemoteView error ${widgetData.instanceId}")
            // A missing instanceId is sent as an empty string. The provider call is wrapped, so if
            // the provider is missing or the call fails, the error is only logged.
            val instanceId = widgetData.instanceId ?: ""
            AppLog.info("ZalneZa_WidgetHelper", "notifyCardCompleted instanceId=$instanceId")
            try {
                val bundle = Bundle()
                bundle.putString("instanceId", instanceId)
                PAApplication.instance.contentResolver.call(
                    "com.miui.personalassistant.servicedeliver.system.provider", "notifyCardCompleted", null, bundle)
            } catch (e: Exception) {
                AppLog.errorWithException("ZalneZa_WidgetHelper", "notifyCardCompleted error", e)
            }
            return
        }
        val iotWidgetData = widgetData.data
        if (iotWidgetData != null) {
            DeviceUtils2.isNightMode()
            // The title is always set from the row, and the subtitle only when the row has one.
            iotRemoteView.setTextViewText(R.id.title, iotWidgetData.title)
            val subTitle = iotWidgetData.subTitle
            // A null subTitle leaves the subtitle view untouched, and an empty subTitle hides it.
            subTitle?.also {
                if (subTitle.isNotEmpty()) {
                    iotRemoteView.setViewVisibility(R.id.subTitle, View.VISIBLE)
                    iotRemoteView.setTextViewText(R.id.subTitle, subTitle)
                    // One specific Build.DEVICE value gets 2 subtitle lines; every other device
                    // gets 3.
                    if (Build.DEVICE == "lhasa") {
                        iotRemoteView.setInt(R.id.subTitle, "setMaxLines", 2)
                    }else{
                        iotRemoteView.setInt(R.id.subTitle, "setMaxLines", 3)
                    }
                } else {
                    iotRemoteView.setViewVisibility(R.id.subTitle, View.GONE)
                }
            }
            // Request code 2000 on the background is the one that loadCardData routes to the
            // open-or-install branch.
            iotRemoteView.setClickPendingIntent(widgetId, android.R.id.background, 2000, iotRemoteView.enabled, widgetData.instanceId)
            val instanceId = widgetData.instanceId
            val iotButtonData = iotWidgetData.iotButtonData
            val deviceIcon = iotWidgetData.deviceIcon
            if(!deviceIcon.isNullOrEmpty()) {
                // One fixed icon URL is replaced by the bundled default drawable instead of being
                // loaded. Any other non-empty URL goes through showSecureImage into ivOne.
                if (deviceIcon == "https://files.example/icons/default-light.png") {
                    iotRemoteView.setImageViewResource(R.id.ivOne, R.drawable.pa_widget_iot_default_icon)
                } else {
                    showSecureImage(deviceIcon, iotRemoteView.context, R.id.ivOne, iotRemoteView)
                }
            }else{
                AppLog.info("ZalneZa_IotRemoteView","setImageUrl url is empty")
            }
            // Only jumpType IOT shows the action button frame iotFL. Every other type hides it and
            // shows the static ivTwo icon, which is still wired to a button request code.
            val isIotDevice = "IOT" == iotButtonData.jumpType
            if (isIotDevice) {
                iotRemoteView.setViewVisibility(R.id.iotFL, View.VISIBLE)
                iotRemoteView.setViewVisibility(R.id.ivTwo, View.GONE)
                AppLog.info("ZalneZa_IotRemoteView", "useLocalIcon exeCode = ${iotWidgetData.exe_code}")
                // Icon choice for exe_code 0 or 200: SWITCH cards show the close icon when
                // clickAction is "false" and the open icon otherwise, and other card types show a
                // success icon. Any other code, including -1, 400 and 600, sets the error icon.
                // For -1 the second when then hides iotIv anyway.
                when (iotWidgetData.exe_code) {
                    0 -> {
                        if (iotWidgetData.card_type == "SWITCH") {
                            if(iotButtonData.clickAction == "false") {
                                iotRemoteView.setImageViewResource(R.id.iotIv, R.drawable.pa_widget_iot_close_icon)}
                            else{
                                iotRemoteView.setImageViewResource(R.id.iotIv, R.drawable.pa_widget_iot_open_icon)
                            }
                        } else {
                            iotRemoteView.setImageViewResource(R.id.iotIv, R.drawable.pa_widget_iot_suc_close_icon)
                        }
                    }
                    200 -> {
                        if (iotWidgetData.card_type == "SWITCH") {
                            if(iotButtonData.clickAction == "false"){
                                iotRemoteView.setImageViewResource(R.id.iotIv, R.drawable.pa_widget_iot_close_icon)}
                            else{
                                iotRemoteView.setImageViewResource(R.id.iotIv, R.drawable.pa_widget_iot_open_icon)
                            }
                        } else {
                            iotRemoteView.setImageViewResource(R.id.iotIv, R.drawable.pa_widget_iot_suc_open_icon)
                        }
                    }
                    else -> {
                        iotRemoteView.setImageViewResource(R.id.iotIv, R.drawable.pa_widget_iot_error_icon)
                    }
                }
                // Tint and progress: 0 tints by clickAction, -1 swaps the icon for the progress
                // bar iotPb, and any other code restores the icon and hides iotPb. With exe_code
                // 0, a clickAction that is neither "true" nor "false" is treated like "false". The
                // 0 branch leaves the visibility of iotIv and iotPb as it was.
                when (iotWidgetData.exe_code) {
                    0 -> {
                        AppLog.info("ZalneZa_IotRemoteView", "setViewBackgroundTint IOT_EXE_CODE_DEFAULT")
                        if(iotButtonData.clickAction == "false"){
                            iotRemoteView.setIndeterminateWhite()
                            iotRemoteView.setBackgroundTint(R.color.pa_color_009E8C)
                        }else if(iotButtonData.clickAction == "true"){
                            iotRemoteView.setIndeterminateTint(R.color.pa_color_8E8E8E)
                            iotRemoteView.setBackgroundTint(R.color.pa_color_4DB8B8B8)
                        }else{
                            iotRemoteView.setIndeterminateWhite()
                            iotRemoteView.setBackgroundTint(R.color.pa_color_009E8C)
                        }
                    }
                    -1 -> {
                        iotRemoteView.setViewVisibility(R.id.iotIv, View.GONE)
                        iotRemoteView.setViewVisibility(R.id.iotPb, View.VISIBLE)
                    }
                    else -> {
                        iotRemoteView.setViewVisibility(R.id.iotIv, View.VISIBLE)
                        iotRemoteView.setViewVisibility(R.id.iotPb, View.GONE)
                        when (iotWidgetData.exe_code) {
                            // Example: a SWITCH card at 200 with clickAction "false" gets the
                            // 009E8C background and a white indicator, while "true" gets the grey
                            // 4DB8B8B8. Non-SWITCH cards at 200 get 80009E8C.
                            200 -> {
                                if(iotWidgetData.card_type == "SWITCH") {
                                    AppLog.info("ZalneZa_IotRemoteView", "setViewBackgroundTint IOT_EXE_CODE_SUCCESS")
                                    AppLog.info("ZalneZa_IotRemoteView", "iotButtonData.clickAction = ${iotButtonData.clickAction}")
                                    if(iotButtonData.clickAction == "false"){
                                        iotRemoteView.setBackgroundTint(R.color.pa_color_009E8C)
                                        iotRemoteView.setIndeterminateWhite()
                                    }else{
                                        iotRemoteView.setIndeterminateTint(R.color.pa_color_8E8E8E)
                                        iotRemoteView.setBackgroundTint(R.color.pa_color_4DB8B8B8)
                                    }
                                }else {
                                    iotRemoteView.setBackgroundTint(R.color.pa_color_80009E8C)
                                    iotRemoteView.setIndeterminateTint(R.color.pa_color_000000)
                                }
                            }
                            else -> {
                                // Every failure code, such as 400 from an exception or 600 from a
                                // timeout, gets the same 26FF8514 background.
                                iotRemoteView.setBackgroundTint(R.color.pa_color_26FF8514)
                            }
                        }
                    }
                }
                // ####### 局部小按钮 #######
                val requestCode = IotRequestCodeGenerator.nextIotRequestCode()
                AppLog.info("ZalneZa_IotRemoteView", "setWidgetButtonStyleAndClick requestCode = $requestCode , widgetId = $widgetId")
                // A new request code is drawn on each render. Android reuses a PendingIntent whose
                // request code and intent match an existing one, ignoring extras, so distinct
                // codes keep each button's widgetId and instanceId separate.
                iotRemoteView.setClickPendingIntent(widgetId, R.id.iotFL, requestCode, true, instanceId)
            } else {
                iotRemoteView.setViewVisibility(R.id.iotFL, View.GONE)
                iotRemoteView.setViewVisibility(R.id.ivTwo, View.VISIBLE)
                iotRemoteView.setImageViewResource(R.id.ivTwo, R.drawable.pa_widget_iot_mi_home_icon)
                val requestCode = IotRequestCodeGenerator.nextIotRequestCode()
                AppLog.info("ZalneZa_IotRemoteView", "setWidgetButtonStyleAndClick requestCode = $requestCode , widgetId = $widgetId")
                iotRemoteView.setClickPendingIntent(widgetId, R.id.ivTwo, requestCode, true, instanceId)
            }
        }
    }

    /**
     * Fetches a card synchronously and records the outcome in widgetData. The HTTP status is
     * checked first, then the business code, then parsing. Any failure sets status "error" with a
     * code and message; success stores the row and sets code 0. It blocks on the network, so it
     * must run off the main thread.
     */
    override fun handleIntentData(
        widgetIds: IntArray,
        intentDataStr: String,
        intentData: IntentionData
    ) {
        AppLog.info(tag, "refreshWidgetData intentDataStr = $intentDataStr")
        try {
            val retrofitResponse = fetchCardResponse(intentData)
            val rawResponse = retrofitResponse.raw()
            // HTTP layer: any status other than 200 is recorded as the code, and the card body is
            // not read.
            if (rawResponse.code != 200) { //code==200
                widgetData.code = rawResponse.code
                widgetData.status = "error"
                widgetData.errorContent = rawResponse.message.orDefault("response message is empty")
                return
            }
            val response = retrofitResponse.body()
            // Business layer: a missing body records -1, otherwise the body's nonzero code is
            // recorded. Only 0 lets the card be parsed.
            if (response == null || response.code != 0) { //业务code==0
                widgetData.code = response?.code ?: -1
                widgetData.status = "error"
                widgetData.errorContent = ("pullCardInfoData error " + response?.msg)
                return
            }
            // The parsed card is saved through the DAO before it becomes widgetData.data, so later
            // clicks that re-query the database find it.
            val cardData = getIotWidgetData(response, intentData)
            AppDatabase.getInstance().iotWidgetDao().insert(cardData)
            widgetData.code = 0
            widgetData.data = cardData
        } catch (e: Exception) {
            AppLog.error(tag, "refreshWidgetData ${SmallIotWidgetProvider::class.java.simpleName} error ${e.message}")
            widgetData.code = -1
            widgetData.status = "error"
            widgetData.errorContent = describeError("", e)
        }
    }

    companion object {
        /**
         * Passed into every new IotWidgetData by getIotWidgetData. 0 is also the exe_code that
         * onWidgetUpdated draws as the idle state.
         */
        private const val DEFAULT_VALUE = 0

        @Throws(IOException::class)
        fun fetchCardResponse(intentionData: IntentionData): Response<DorvovexCardResponse> {
            val requestId = DeviceUtils2.generateUuid()
            val intent = IntentConverter.convertToIntent(intentionData)
            val dorvovexCardService = CardInfoRepository.cardService
            val cardRequest = DorvovexCardRequest().apply {
                this.requestId = requestId!!
                this.timestamp = System.currentTimeMillis()
                this.locationProperty = CardInfoRepository.getLocationProperty()
                this.environmentInfo = CardInfoRepository.getEnvironmentInfo()
                this.userInfo = UserInfo().apply {
                    this.deviceId = DeviceIdUtils.getOaid(PAApplication.instance)
                    this.userId = AccountUtil.getAccountName(PAApplication.instance)
                    this.maskUserId = ""
                    // The regex removes characters in U+4E00..U+9FA5 from the user agent. For
                    // example, "Phone中文/1" becomes "Phone/1".
                    this.userAgent = DeviceUtils2.getUserAgent(PAApplication.instance).replace("[\\u4e00-\\u9fa5]".toRegex(), "")
                    this.appId = "YOUR_APP_ID"
                    this.iotAccessToken = ZalneZaAuthUtils.getAccessToken()
                    this.clientIp = ""
                }
                this.intents = arrayListOf(intent)
                // The user event is read from another app's content provider. Only the parsing is
                // inside the try: a null bundle, missing data, a null parse result or a parse
                // exception all fall back to CardInfoRepository.getDefaultEvent().
                val userEventBundle = PAApplication.instance.contentResolver.call(
                    "com.xiaomi.zalneza.intention.AssistantContentProvider", "getUserEvent", null, Bundle(0))
                this.userEvent = try {
                    JsonHelper.GSON.fromJson(userEventBundle?.getString("data"), UserEvent::class.java)
                        ?: CardInfoRepository.getDefaultEvent()
                } catch (e: Exception) {
                    CardInfoRepository.getDefaultEvent()
                }
            }
            val response = dorvovexCardService.getDorvovexCards(requestId, cardRequest, true).execute()
            return response
        }

        @Throws(URISyntaxException::class)
        fun launchIntentUri(context: Context, intentStr: String?) {
            val intent = Intent.parseUri(intentStr, Intent.URI_INTENT_SCHEME)
            // The selector is cleared so that resolution and launch use the intent's own action
            // and component, not a selector intent taken from the URI.
            intent.selector = null
            val resolveInfo = context.packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)
            val componentName = intent.resolveActivity(context.packageManager)
            if (resolveInfo != null && componentName != null && resolveInfo.activityInfo?.exported == true) {
                intent.apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
                context.startActivity(intent)
            } else {
                // If the intent's string form contains either of two hard-coded substrings, the
                // external app package is requested for install. Otherwise an empty package name
                // is sent to RouterActivity.
                val packageName = if (intent.toString().contains("com.xiaomi.smarthome") || intent.toString().contains("mihome")) {
                    "com.xiaomi.smarthome"
                } else {
                    ""
                }
                val installIntent = Intent(context, RouterActivity::class.java).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    putExtra("type", "startInstallApp")
                    putExtra("app_pkg", packageName)
                }
                context.startActivity(installIntent)
            }
        }
    }

    @Throws(IOException::class)
    fun getIotWidgetData(response: DorvovexCardResponse, intentData: IntentionData): IotWidgetData {
        val dorvovexMessage = response.dorvovexMessage
        val iotMessage = JsonMapperHolder.mapper.readValue(dorvovexMessage, DeviceControlMessage::class.java)
        val currentStatus = iotMessage.currentStatus
        AppLog.info(tag, "getIotWidgetData iotMessage = $iotMessage ,currentStatus = $currentStatus")
        val iotWidgetData = IotWidgetData(
            intentData.instanceId,
            iotMessage.title,
            iotMessage.success_title,
            iotMessage.sub_title,
            iotMessage.success_sub_Title,
            iotMessage.title_color,
            iotMessage.title_color_dark,
            iotMessage.sub_title_color,
            iotMessage.sub_title_color_dark,
            DEFAULT_VALUE,
            iotMessage.card_type.name,
            IotButtonData(
                iotMessage.iotButtonData.jumpType.name,
                iotMessage.iotButtonData.clickAction,
                iotMessage.iotButtonData.icon,
                iotMessage.iotButtonData.iconDark,
                iotMessage.iotButtonData.backgroundColor,
                iotMessage.iotButtonData.backgroundColorDark
            ),
            iotMessage.related_topic,
            false,
            iotMessage.deviceIcon,
            iotMessage.deviceIconDark,
            if (iotMessage.iotReverseButtonData != null) {
                IotButtonData(
                    iotMessage.iotReverseButtonData.jumpType.name,
                    iotMessage.iotReverseButtonData.clickAction,
                    iotMessage.iotReverseButtonData.icon,
                    iotMessage.iotReverseButtonData.iconDark,
                    iotMessage.iotReverseButtonData.backgroundColor,
                    iotMessage.iotReverseButtonData.backgroundColorDark
                )
            } else {
                IotButtonData()
            }
        )
        // When the device already reports the reversed state, the primary and reverse buttons swap
        // clickAction and icons, and title and subTitle swap with success_title and
        // success_sub_Title. Example: primary "true" with reverse "false" becomes primary "false"
        // with reverse "true". The primary jumpType is forced to IOT, and nulls become empty
        // strings.
        if (currentStatus == DeviceControlMessage.StatusType.IOT_REVERSE_BUTTON) {
            iotWidgetData.apply {

                val beforeClickAction = iotButtonData.clickAction
                val beforeIcon = iotButtonData.icon
                val beforeIconDark = iotButtonData.iconDark
                val beforeCardTitle = title
                val beforeCardSubTitle = subTitle

                val afterIotButtonData = iotReverseButtonData
                iotButtonData.apply {
                    jumpType = "IOT"
                    clickAction = afterIotButtonData.clickAction ?: ""
                    icon = afterIotButtonData.icon ?: ""
                    iconDark = afterIotButtonData.iconDark ?: ""
                }
                iotReverseButtonData.apply {
                    clickAction = beforeClickAction ?: ""
                    icon = beforeIcon ?: ""
                    iconDark = beforeIconDark ?: ""
                }
                title = success_title ?: ""
                subTitle = success_sub_Title ?: ""
                success_title = beforeCardTitle
                success_sub_Title = beforeCardSubTitle
            }
        }
        return iotWidgetData
    }

    suspend fun executeIOTAction(
        context: Context,
        appWidgetManager: AppWidgetManager,
        buttonId: String,
        instanceId: String,
        appWidgetId: Int,
        clickTracker: ClickTracker
    ) {
        AppLog.info(tag, "executeIOTAction buttonId = $buttonId")
        try {
            val flow = executeIotAction(buttonId)
            // withTimeoutOrNull returns null only on timeout. A finished collection returns Unit,
            // so a null response here means 10000 ms passed.
            val response = withTimeoutOrNull(10000L) {
                flow.catchUserInfoErrors().collect {
                    AppLog.info(tag, "executeIOTAction response = $it , buttonId = $buttonId")
                    handleIOTResult(context, instanceId, if (it.code != 200)
                        IOTResult(buttonId, it.code, "failed", "") else
                        IOTResult(buttonId, 200, "", ""), appWidgetManager, appWidgetId, clickTracker)
                }
            }
            if (response == null) {
                AppLog.info(tag, "executeIOTAction is time out")
                handleIOTResult(context, instanceId, IOTResult(buttonId, 600, "failed", ""),
                    appWidgetManager, appWidgetId, clickTracker)
            }
        } catch (e: Exception) {
            handleIOTResult(context, instanceId, IOTResult(buttonId, 400, "failed", ""),
                appWidgetManager, appWidgetId, clickTracker)
        }
    }

    suspend fun handleIOTResult(
        context: Context,
        instanceId: String,
        result: IOTResult,
        appWidgetManager: AppWidgetManager,
        widgetId: Int,
        tracker: ClickTracker
    ) {
        val iotWidgetData = AppDatabase.getInstance().iotWidgetDao().query(instanceId)!!
        if (result.code == 200) {
            // the sequence is only pulled for the first click
            if (iotWidgetData.consumed) {
                Log.i("ZalneZa_SeqHabitProcessor", "tryPullSequence only try to pull for the first click")
            } else {
                val relatedTopic = iotWidgetData.related_topic
                if (relatedTopic != null) {
                    Log.i("ZalneZa_SeqHabitProcessor", "tryPullSequence start delay pull for: $relatedTopic")
                }
            }
        }
        val isSwitchCard = iotWidgetData.card_type == "SWITCH"
        Log.i("ZalneZa_IOTMessageUpdater", "updateIOTMsg = code = ${result.code}")
        Log.i("ZalneZa_IOTMessageUpdater", "updateIOTMsg iotWidgetData = $iotWidgetData")
        when (result.code) {
            200 -> {
                // SWITCH cards swap both buttons and both title pairs, so the stored clickAction
                // now holds the reverse value; for example, "true"/"false" becomes "false"/"true".
                // Other cards take only the reverse icons and the success texts, and keep their
                // clickAction.
                if (isSwitchCard) {
                    iotWidgetData.apply {
                        val beforeClickAction = iotButtonData.clickAction
                        val beforeIcon = iotButtonData.icon
                        val beforeIconDark = iotButtonData.iconDark

                        val beforeCardTitle = title
                        val beforeCardSubTitle = subTitle

                        val afterIotButtonData = iotReverseButtonData
                        iotButtonData.apply {
                            jumpType = "IOT"
                            clickAction = afterIotButtonData.clickAction ?: ""
                            icon = afterIotButtonData.icon ?: ""
                            iconDark = afterIotButtonData.iconDark ?: ""
                        }
                        iotReverseButtonData.apply {
                            clickAction = beforeClickAction ?: ""
                            icon = beforeIcon ?: ""
                            iconDark = beforeIconDark ?: ""
                        }

                        title = success_title ?: ""
                        subTitle = success_sub_Title ?: ""
                        success_title = beforeCardTitle
                        success_sub_Title = beforeCardSubTitle

                        exe_code = result.code
                        consumed = true
                    }
                } else {
                    iotWidgetData.apply {
                        val afterIotButtonData = iotReverseButtonData
                        iotButtonData.apply {
                            jumpType = "IOT"
                            icon = afterIotButtonData.icon ?: ""
                            iconDark = afterIotButtonData.iconDark ?: ""
                        }
                        title = success_title ?: ""
                        subTitle = success_sub_Title ?: ""
                        exe_code = result.code
                        consumed = true
                    }
                }
            }
            else -> {
                iotWidgetData.apply {
                    // Failures keep the texts and buttons and store only the code. onWidgetUpdated
                    // draws that code as the error icon with the 26FF8514 tint.
                    exe_code = result.code
                    consumed = true
                }
            }
        }
        val exeCode = iotWidgetData.exe_code
        AppLog.info(tag, "handleIOTResult exeCode = $exeCode")
        AppDatabase.getInstance().iotWidgetDao().insert(iotWidgetData)
        // widgetData is reloaded from the database after the insert, so the redraw shows exactly
        // what was stored.
        widgetData.data = queryIotWidgetData(iotWidgetData.instanceId)
        updateRemoteViews(context, appWidgetManager, intArrayOf(widgetId))
        if (result.code == 200) {
            // The card is reported complete one second after the success redraw. Failures are only
            // tracked as errors and are never reported complete here.
            delay(1000)
            AppLog.info("ZalneZa_WidgetHelper", "notifyCardCompleted instanceId=$instanceId")
            try {
                val bundle = Bundle()
                bundle.putString("instanceId", instanceId)
                context.contentResolver.call(
                    "com.miui.personalassistant.servicedeliver.system.provider", "notifyCardCompleted", null, bundle)
            } catch (e: Exception) {
                AppLog.errorWithException("ZalneZa_WidgetHelper", "notifyCardCompleted error", e)
            }
            AppLog.info(tag, "handleIOTResult notifyCardCompleted $instanceId")
            tracker.action = "操作IOT开关"
            tracker.track()
        } else {
            tracker.status = "error"
            tracker.message = "handleIOTResult exeCode = $exeCode"
            tracker.track()
        }
    }

    fun queryIotWidgetData(instanceId: String?): IotWidgetData? {
        // A null instanceId is looked up using an empty string as the key. The method returns null
        // when no row matches.
        AppLog.info(tag, "queryIotWidgetData instanceId = $instanceId")
        return AppDatabase.getInstance().iotWidgetDao().query(instanceId ?: "")
    }
}
