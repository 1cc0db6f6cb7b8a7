/*
 * Turns delivery intents into home-screen widget cards. onReceive, onMiuiUpdate and onUpdate each
 * hand work to updateWidgetCard on the IO coroutine scope. That method checks the JSON option
 * extra, lets the subclass fill widgetData through handleIntentData, then either builds and pushes
 * RemoteViews through updateRemoteViews or records the failure. Outcomes are reported as analytics
 * events, and most failure paths tell a content provider the card instance is finished through
 * notifyCardCompleted. One widgetData object per provider carries the name, instance id, raw
 * intent string, timing and result code between these steps; requestPermission asks AppMsgBridge
 * for a permission and registers a callback that unregisters itself on the result.
 */
package com.miui.personalassistant.service.zalneza.common.ui

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.annotation.WorkerThread
import zalneza.callback.CallbackRegistry
import zalneza.callback.ResultCallback
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.R
import com.miui.personalassistant.service.zalneza.common.communication.AppMsgBridge
import com.miui.personalassistant.service.zalneza.common.communication.PermissionType
import com.miui.personalassistant.service.zalneza.common.entity.intention.IntentionData
import com.miui.personalassistant.service.zalneza.common.util.AppContextHolder
import com.miui.personalassistant.service.zalneza.common.util.AppCoroutineScopes
import com.miui.personalassistant.service.zalneza.common.util.JsonUtils
import com.miui.personalassistant.service.zalneza.common.util.PackageUtils2
import com.miui.personalassistant.service.zalneza.onetrack.common.OneTrackDialogExposeType
import com.miui.personalassistant.service.zalneza.onetrack.common.OneTrackSettingPageDialogOpenSource
import com.miui.personalassistant.service.zalneza.setting.ui.RecommendationNewActivity
import com.miui.personalassistant.service.base.AbsWidgetProvider
import com.miui.personalassistant.service.servicedelivery.ServiceDeliveryHelper2
import com.miui.personalassistant.utils.AppLog
import com.miui.personalassistant.utils.DebugLog
import dialog.DialogSourceState
import kotlinx.coroutines.launch
import app.track2.AnalyticsTracker
import report.ClickReport

/**
 * Base for ZalneZa widget providers. A single WidgetData per provider object carries state between
 * onReceive, onMiuiUpdate, onUpdate and the background updates they start.
 */
abstract class BaseWidgetProvider<T : Any> : AbsWidgetProvider() {
    /**
     * updateWidgetCard in the companion reads this tag through the provider instance, so events
     * from that shared path report it as error_tag.
     */
    private val logTag: String = "ZalneZa_BaseWidgetProvider"

    /**
     * Mutable state shared by every entry point. onReceive writes widgetName and instanceId,
     * updateWidgetCard writes start, instanceId and intentData, and updateRemoteViews writes end.
     * isSuccess reads code, so whatever handleIntentData leaves in code decides whether views are
     * pushed.
     */
    protected val widgetData: WidgetData<T> = WidgetData<T>(status = "success")

    /**
     * Registered in CallbackRegistry under this provider by requestPermission; of its three
     * methods, only the permission result does any work.
     */
    private val resultCallback = object : ResultCallback<BaseWidgetProvider<*>> {
        override fun onNoticeStateChanged(
            text: String,
            agree: Boolean,
            cancel: Boolean,
            target: BaseWidgetProvider<*>
        ) {}

        override fun onAICenterCTAResult(code: Int, target: BaseWidgetProvider<*>) {}

        override fun onRequestPermissionResult(
            permission: String,
            code: Int,
            result: Boolean,
            isDenied: Boolean,
            supportRetentionDialog: Boolean,
            target: BaseWidgetProvider<*>
        ) {
            // A granted permission marks this instance completed in ServiceDeliveryHelper2; a
            // denial only logs.
            if (result) {
                ServiceDeliveryHelper2.markInstanceCompleted2(widgetData.instanceId ?: "")
            }
            val finalResult = result
            AppLog.info(logTag, "onRequestPermissionResult: $finalResult, instanceId: ${widgetData.instanceId}")
            // The registration is dropped whatever the outcome, so every later requestPermission
            // call must register it again.
            CallbackRegistry.callbacks.remove(this@BaseWidgetProvider)
            AppLog.info(logTag, "removeAiCenterResultCallback: ${this@BaseWidgetProvider}")
        }
    }

    /**
     * Holds the last intent seen by onMiuiUpdate so onUpdate can replay it; while it is still
     * null, onUpdate launches a coroutine that does nothing.
     */
    var latestIntent: Intent? = null

    /**
     * updateRemoteViews assigns the newest view here before calling onWidgetUpdated, so the field
     * already holds the new view during that call, and updateAppWidget pushes this same object.
     */
    var remoteView: BaseRemoteView? = null

    abstract fun getWidgetName(): String
    /**
     * Called from onReceive only after the request code passed its check and widgetData.instanceId
     * was set from the parsed extra.
     */
    abstract fun loadCardData(source: Context, intent: Intent, clickReport: ClickReport)
    /**
     * Called once for each widget id in updateRemoteViews, so each id gets its own freshly built
     * view.
     */
    abstract fun createRemoteView(source: Context): BaseRemoteView

    /**
     * Runs on the IO scope from updateWidgetCard, after the extra parsed and the first target
     * matched this provider; widgetData.instanceId and intentData are already set when it starts.
     */
    @WorkerThread
    abstract fun handleIntentData(
        appWidgetIds: IntArray, intentDataStr: String, intentData: IntentionData
    )
    /**
     * Called for each id right after setupViews, and before the options and view are pushed to the
     * AppWidgetManager.
     */
    abstract fun onWidgetUpdated(appWidgetId: Int)

    /**
     * Exposure tracking and item clicks are final no-ops here, so subclasses cannot take over
     * these hooks.
     */
    final override fun onTrackExposure(context: Context, intent: Intent) {

    }

    final override fun onClickItem(context: Context, intent: Intent) {}

    /**
     * Never throws on bad input: null or empty text and any Gson failure all produce a default
     * IntentionData. Failures are logged with the exception first.
     */
    fun parseIntentData(intentDataStr: String?): IntentionData {
        AppLog.debug(logTag, "parse intention data: $intentDataStr")
        if (intentDataStr.isNullOrEmpty()) {
            return IntentionData()
        }
        return runCatching {
            JsonUtils.GSON.fromJson(intentDataStr, IntentionData::class.java)
        }.onFailure {
            AppLog.errorWithException(logTag, "intention json parse failed", it)
        }.getOrDefault(IntentionData())
    }

    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        AppLog.info(logTag, ">>>>>>>>>>>onReceive<<<<<<<<<<<")
        // The extra defaults to 0, so an intent without a positive request_code stops here, right
        // after the superclass handling.
        val requestCode = intent.getIntExtra("request_code", 0)
        if (requestCode <= 0) return
        widgetData.widgetName = getWidgetName()
        val intentData = parseIntentData(intent.getStringExtra("miuiDeliveryIntentExtraOption"))
        // Click data for the subclass combines the widget name with the instance id and trace id
        // parsed from the delivery extra.
        val clickReport = ClickReport(
            getWidgetName(),
            intentData.instanceId,
            intentData.extraInfo.traceId,
            120
        )
        widgetData.instanceId = intentData.instanceId
        loadCardData(context, intent, clickReport)
        val requestCodeR = intent.getIntExtra("request_code", 0)
        val widgetId = intent.getIntExtra("appWidgetId", 0)
        AppLog.info(logTag, "reLoadData widgetId=$widgetId, requestCode=$requestCodeR")
        // Only codes 1000 to 1050 inclusive start a background refresh, and it covers just the
        // single id in the appWidgetId extra, which defaults to 0. For example, request_code 1020
        // with appWidgetId 7 refreshes [7], while request_code 5 only reaches loadCardData.
        if (requestCodeR in 1000..1050) {
            AppCoroutineScopes.ioScope.launch {
                val appWidgetManager = AppWidgetManager.getInstance(context)
                updateWidgetCard(this@BaseWidgetProvider, intent, intArrayOf(widgetId), context, appWidgetManager)
            }
        }
    }

    /**
     * Each known type follows one pattern: if the permission is already held, report the card
     * completed and stop. Otherwise register resultCallback and ask AppMsgBridge, which later
     * delivers the outcome to onRequestPermissionResult.
     */
    fun requestPermission(context: Context, permissionType: PermissionType) {
        val callback = resultCallback
        when (permissionType) {
            PermissionType.FRONT_LOCATION -> {
                if (AppMsgBridge.hasLocationPermission()) {
                    notifyCardCompleted(context, widgetData.instanceId ?: "")
                    return
                }
                // This check exists only in the front-location branch: when isZalneZaMissing
                // returns true, no callback is registered and no request is made.
                if (AppMsgBridge.isZalneZaMissing()) return
                CallbackRegistry.register(this, callback)
                AppLog.info(logTag, "addAiCenterResultCallback: $this")
                val reason = PAApplication.get().getString(R.string.pa_feature_permission_request_location_permission_reason)
                val openSource = OneTrackSettingPageDialogOpenSource.EDUCATION_CARD_CLICKED
                val pageOpenWay = RecommendationNewActivity.pageOpenWay
                val openSource1 = openSource.openSource
                val exposeType = OneTrackDialogExposeType.CALENDAR.exposeType
                val map = HashMap<String, Any?>()
                map["page_open_way"] = pageOpenWay
                val openSource2 = OneTrackSettingPageDialogOpenSource.SCENE_SWITCH.openSource
                // openSource1 comes from EDUCATION_CARD_CLICKED and is compared with
                // SCENE_SWITCH's value. Only when they are equal is the source prefixed with
                // DialogSourceState.pendingFeatureTitle; otherwise the plain source is sent.
                map["expose_element_source"] = if (openSource1 == openSource2) {
                    "${DialogSourceState.pendingFeatureTitle}$openSource2"
                } else {
                    openSource1
                }
                map["expose_element_text"] = exposeType
                // The exposure event and DialogSourceState.openSource are both set before the
                // request is sent, so they are in place when the dialog appears.
                AnalyticsTracker.trackExpose("603.34.3.1.34922", map)
                DialogSourceState.openSource = openSource
                // Asks for coarse and fine location together under one generated request id.
                AppMsgBridge.requestPermissions(
                    AppMsgBridge.generateRequestId(),
                    PermissionType.FRONT_LOCATION,
                    reason,
                    "android.permission.ACCESS_COARSE_LOCATION",
                    "android.permission.ACCESS_FINE_LOCATION"
                )
            }
            PermissionType.BACKGROUND_LOCATION -> {
                if (AppMsgBridge.hasBackgroundLocationPermission()) {
                    notifyCardCompleted(context, widgetData.instanceId ?: "")
                    return
                }
                CallbackRegistry.register(this, callback)
                AppLog.info(logTag, "addAiCenterResultCallback: $this")
                val reason = PAApplication.get().getString(R.string.pa_feature_permission_request_calendar_permission_reason)
                AppMsgBridge.requestBackgroundLocationPermission(reason, OneTrackSettingPageDialogOpenSource.EDUCATION_CARD_CLICKED)
            }
            PermissionType.READ_CALENDAR -> {
                if (AppMsgBridge.hasCalendarReadPermission()) {
                    notifyCardCompleted(context, widgetData.instanceId ?: "")
                    return
                }
                CallbackRegistry.register(this, callback)
                AppLog.info(logTag, "addAiCenterResultCallback: $this")
                AppMsgBridge.requestCalendarReadPermission("", OneTrackSettingPageDialogOpenSource.EDUCATION_CARD_CLICKED)
            }
            // Read access is handled first. Read and write both held completes the card. Read held
            // without write registers the callback and asks for write. Without read, only read is
            // requested, and no callback is registered in that branch.
            PermissionType.READ_WRITE_CALENDAR -> {
                if (AppMsgBridge.hasCalendarReadPermission()) {
                    if (AppMsgBridge.hasCalendarWritePermission()) {
                        notifyCardCompleted(context, widgetData.instanceId ?: "")
                    } else {
                        CallbackRegistry.register(this, callback)
                        AppLog.info(logTag, "addAiCenterResultCallback: $this")
                        AppMsgBridge.requestCalendarWritePermission("", OneTrackSettingPageDialogOpenSource.EDUCATION_CARD_CLICKED)
                    }
                } else {
                    AppMsgBridge.requestCalendarReadPermission("", OneTrackSettingPageDialogOpenSource.EDUCATION_CARD_CLICKED)
                }
            }
            PermissionType.BLUETOOTH_CONNECT -> {
                if (AppMsgBridge.hasBluetoothConnectPermission()) {
                    notifyCardCompleted(context, widgetData.instanceId ?: "")
                    return
                }
                CallbackRegistry.register(this, callback)
                AppLog.info(logTag, "addAiCenterResultCallback: $this")
                AppMsgBridge.requestBluetoothConnectPermission(OneTrackSettingPageDialogOpenSource.EDUCATION_CARD_CLICKED)
            }
            else -> {
                // Any other type is only logged; nothing is requested or completed.
                AppLog.warning(logTag, "unknown permission type: $permissionType")
            }
        }
    }

    /**
     * latestIntent is stored even when the intent has no appWidgetIds extra; a refresh runs only
     * when that array is present, covering all of its ids.
     */
    override fun onMiuiUpdate(context: Context, intent: Intent) {
        AppLog.info(logTag, ">>>>>>>>>>>onMiuiUpdate<<<<<<<<<<<")
        val appWidgetIds = intent.getIntArrayExtra("appWidgetIds")
        latestIntent = intent
        appWidgetIds?.let {
            AppCoroutineScopes.ioScope.launch {
                val appWidgetManager = AppWidgetManager.getInstance(context)
                updateWidgetCard(
                    this@BaseWidgetProvider, intent, it, context, appWidgetManager
                )
            }
        }
    }

    /**
     * A code of 0 means success; the status string is not consulted.
     */
    fun isSuccess(): Boolean {
        return widgetData.code == 0
    }

    /**
     * Each id is handled inside its own try, so an exception for one id is reported and the loop
     * continues with the next.
     */
    fun updateRemoteViews(context: Context, manager: AppWidgetManager?, appWidgetIds: IntArray) {
        val widgetData = widgetData
        appWidgetIds.forEach { _appWidgetId ->
            AppLog.info(logTag, "update appWidgetId $_appWidgetId")
            // Declared outside the try so the catch block can report it. It is parsed only after
            // the push, so an exception before that point reports an empty trace id.
            var traceId: String? = ""
            try {
                val remoteView = createRemoteView(context)
                remoteView.intentData = widgetData.intentData
                remoteView.setupViews()
                this.remoteView = remoteView
                onWidgetUpdated(_appWidgetId)
                // The options bundle receives miuiEditUri here, but it is written back with
                // updateAppWidgetOptions only on the success path below.
                val options = manager?.getAppWidgetOptions(_appWidgetId)
                options?.putString(
                    "miuiEditUri",
                    "zalneza://com.miui.personalassistant/service/zalneza/setting/ui/RecommendationActivity?from=编辑"
                )
                widgetData.end = System.currentTimeMillis()
                // Elapsed time in milliseconds since updateWidgetCard set start. For example,
                // start 1000 and end 1350 give 350; a start of 0 gives -1.
                val exposeTime = if (widgetData.start > 0) {
                    widgetData.end - widgetData.start
                } else {
                    -1L
                }
                AppLog.info(
                    logTag,
                    "update success ${widgetData.widgetName}," +
                            "exposeTime=${exposeTime}, appWidgetId=$_appWidgetId"
                )
                // Views and options are pushed only while code is 0. The exposure event below is
                // sent for each id either way.
                if (isSuccess()) {
                    AppLog.info(logTag, "updateAppWidget, appWidgetId=${_appWidgetId}")
                    manager?.updateAppWidgetOptions(_appWidgetId, options)
                    manager?.updateAppWidget(_appWidgetId, this.remoteView)
                }
                traceId = parseIntentData(widgetData.intentData).extraInfo.traceId
                AnalyticsTracker.trackExpose(
                    "603.35.0.1.35005",
                    hashMapOf<String, Any>(
                        "widget_name" to
                                widgetData.widgetName.orEmpty(),
                        "self_component_intentId" to
                                widgetData.instanceId.orEmpty(),
                        "self_component_intent_traceId" to
                                traceId.orEmpty(),
                        "status" to
                                widgetData.status.orEmpty(),
                        "error_content" to
                                widgetData.errorContent.orEmpty(),
                        "tag1" to exposeTime.toString(),
                        "tag2" to widgetData.code
                    )
                )
            } catch (e: Exception) {
                AppLog.info(
                    logTag,
                    "onUpdateRemoteView error ${widgetData.widgetName}," +
                            " error=${e.message}"
                )
                AnalyticsTracker.trackExpose(
                    "603.35.0.1.35005",
                    hashMapOf<String, Any>(
                        "widget_name" to
                                (widgetData.widgetName.orEmpty()),
                        "self_component_intentId" to
                                (widgetData.instanceId.orEmpty()),
                        "self_component_intent_traceId" to
                                traceId.orEmpty(),
                        "status" to
                                (widgetData.status.orEmpty()),
                        "error_content" to
                                (e.stackTraceToString()),
                        "tag1" to "",
                        "tag2" to widgetData.code
                    )
                )
                // On an exception, the card is reported completed using the shared context rather
                // than the caller's.
                notifyCardCompleted(PAApplication.get(), widgetData.instanceId ?: "")
            }
        }
    }

    companion object {
        // Tells the service delivery provider that the card with this instance has finished.
        private fun notifyCardCompleted(context: Context, instanceId: String) {
            // Exceptions from the provider call are logged and swallowed, so failure paths that
            // call this still return normally.
            AppLog.info("ZalneZa_WidgetHelper", "notifyCardCompleted instanceId=$instanceId")
            try {
                val bundle = Bundle()
                bundle.putString("instanceId", instanceId)
                // The provider method named notifyCardCompleted is called by authority with a null
                // argument, and the instance id is passed in the extras bundle.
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

        /**
         * Checks run in a fixed order: missing extra, empty target list, provider name mismatch,
         * then the subclass result. Each failure logs, sends analytics and returns before any view
         * is built.
         */
        fun updateWidgetCard(
            provider: BaseWidgetProvider<*>,
            intent: Intent,
            appWidgetId: IntArray,
            context: Context,
            manager: AppWidgetManager?
        ) {
            val widgetData = provider.widgetData
            widgetData.widgetName = provider.getWidgetName()
            // Sets the start time that updateRemoteViews later subtracts from end to compute
            // exposeTime.
            widgetData.start = System.currentTimeMillis()
            val logTag = provider.logTag
            val intentDataStr = intent.getStringExtra("miuiDeliveryIntentExtraOption")
            // Missing extra: the error message includes the version name looked up for another
            // package. Two events are sent, and this branch returns without calling
            // notifyCardCompleted.
            if (intentDataStr.isNullOrEmpty()) {
                val versionName = PackageUtils2.getVersionName(AppContextHolder.getAppContext(), "com.xiaomi.aicr")
                val errorMsg = "${widgetData.widgetName} intentDataStr is null," +
                        " miai engine versionName is $versionName"
                AppLog.error(logTag, errorMsg)
                AnalyticsTracker.trackExecute(
                    "603.35.0.1.35006",
                    hashMapOf<String, Any>(
                        "error_tag" to
                                logTag,
                        "error_content" to
                                errorMsg,
                        "tag1" to "",
                        "tag2" to ""
                    )
                )
                AnalyticsTracker.trackExpose(
                    "603.35.0.1.35005",
                    hashMapOf<String, Any>(
                        "widget_name" to
                                (widgetData.widgetName.orEmpty()),
                        "self_component_intentId" to
                                "",
                        "self_component_intent_traceId" to
                                "",
                        "status" to
                                "error",
                        "error_content" to errorMsg,
                        "tag1" to "-1",
                        "tag2" to widgetData.code
                    )
                )
                return
            }
            val intentData = provider.parseIntentData(intentDataStr)
            if (intentData.target.isEmpty()) {
                AppLog.error(logTag, "${widgetData.widgetName} target list is empty")
                val errorMsg = "${widgetData.widgetName} target list is empty"
                AnalyticsTracker.trackExecute(
                    "603.35.0.1.35006",
                    hashMapOf<String, Any>(
                        "error_tag" to
                                logTag,
                        "error_content" to
                                errorMsg,
                        "tag1" to "",
                        "tag2" to ""
                    )
                )
                AnalyticsTracker.trackExpose(
                    "603.35.0.1.35005",
                    hashMapOf<String, Any>(
                        "widget_name" to
                                (widgetData.widgetName.orEmpty()),
                        "self_component_intentId" to
                                (widgetData.instanceId.orEmpty()),
                        "self_component_intent_traceId" to
                                (intentData.extraInfo.traceId.orEmpty()),
                        "status" to
                                "error",
                        "error_content" to
                                errorMsg,
                        "tag1" to "-1",
                        "tag2" to widgetData.code
                    )
                )
                // Uses the instance id from the parsed intent, because widgetData.instanceId has
                // not yet been updated from it on this path.
                notifyCardCompleted(PAApplication.get(), intentData.instanceId ?: "")
                return
            }
            // Only the first target is examined, and its widgetProviderName must equal this
            // provider's exact runtime class name. A target naming any other class, including a
            // superclass, takes the error path.
            val intentionTarget = intentData.target[0]
            if (provider::class.java.name != intentionTarget.widgetImplInfo.widgetProviderName) {
                val errorMsg = "${widgetData.widgetName} is not widgetImplInfo widgetProviderName"
                AppLog.error(
                    logTag,
                    "${widgetData.widgetName} is not widgetImplInfo" +
                            " widgetProviderName, ${intentionTarget.widgetImplInfo.widgetProviderName}"
                )
                AnalyticsTracker.trackExpose(
                    "603.35.0.1.35005",
                    hashMapOf<String, Any>(
                        "widget_name" to
                                (widgetData.widgetName.orEmpty()),
                        "self_component_intentId" to
                                (widgetData.instanceId.orEmpty()),
                        "self_component_intent_traceId" to
                                (intentData.extraInfo.traceId.orEmpty()),
                        "status" to
                                "error",
                        "error_content" to
                                errorMsg,
                        "tag1" to "-1",
                        "tag2" to widgetData.code
                    )
                )
                AnalyticsTracker.trackExecute(
                    "603.35.0.1.35006",
                    hashMapOf<String, Any>(
                        "error_tag" to logTag,
                        "error_content" to errorMsg,
                        "tag1" to
                                widgetData.widgetName.orEmpty(),
                        "tag2" to
                                intentionTarget.widgetImplInfo.widgetProviderName.orEmpty()
                    )
                )
                // At this point widgetData.instanceId still holds the value from an earlier
                // onReceive or update, not this intent's id.
                notifyCardCompleted(PAApplication.get(), widgetData.instanceId ?: "")
                return
            }
            // Stored before handleIntentData so that both the subclass and updateRemoteViews see
            // this intent's id and raw JSON.
            widgetData.instanceId = intentData.instanceId
            widgetData.intentData = intentDataStr
            provider.handleIntentData(appWidgetId, intentDataStr, intentData)
            // The code left by handleIntentData decides the branch. A nonzero code sends an error
            // exposure with tag1 -1 and completes the card without building views.
            if (provider.isSuccess()) {
                provider.updateRemoteViews(context, manager, appWidgetId)
            } else {
                AnalyticsTracker.trackExpose(
                    "603.35.0.1.35005",
                    hashMapOf<String, Any>(
                        "widget_name" to
                                (widgetData.widgetName.orEmpty()),
                        "self_component_intentId" to
                                (widgetData.instanceId.orEmpty()),
                        "self_component_intent_traceId" to
                                (intentData.extraInfo.traceId.orEmpty()),
                        "status" to
                                (widgetData.status.orEmpty()),
                        "error_content" to
                                (widgetData.errorContent.orEmpty()),
                        "tag1" to "-1",
                        "tag2" to widgetData.code
                    )
                )
                notifyCardCompleted(PAApplication.get(), widgetData.instanceId ?: "")
            }
        }
    }

    /**
     * Redraws on system updates by replaying latestIntent on the IO scope with the ids passed in,
     * not with the ids that intent carried.
     */
    final override fun onUpdate(context: Context, manager: AppWidgetManager?, appWidgetIds: IntArray) {
        super.onUpdate(context, manager, appWidgetIds)
        AppLog.info(logTag, ">>>>>>>>>>>onUpdate<<<<<<<<<<<")
        AppCoroutineScopes.ioScope.launch {
            latestIntent?.let { d ->
                updateWidgetCard(
                    this@BaseWidgetProvider, d, appWidgetIds, context, manager
                )
            }
        }
    }
}
