/*
 * Runs the park-assistant app widget and passes every topic-specific step to the proxy that
 * MiteTroWidgetProxyManager.getProxy returns. The topic normally comes from the JSON stored under
 * park_asst_info, which handleIntentData writes after a proxy builds new data. Updates reload that
 * data and let the proxy bind click targets. On a click, loadCardData first subscribes a
 * top-activity ability to bus events, then forwards the click to the proxy. The base-class
 * widgetData holds the current card data for all these paths, and remoteView is the view last
 * built by updateAppWidgets.
 */
package com.miui.personalassistant.service.zalneza.park_asst.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent

import com.miui.personalassistant.service.zalneza.common.entity.intention.IntentionData
import com.miui.personalassistant.service.zalneza.common.ui.BaseRemoteView
import com.miui.personalassistant.service.zalneza.common.ui.BaseWidgetProvider
import com.miui.personalassistant.service.zalneza.common.util.JsonUtils
import com.miui.personalassistant.service.zalneza.common.util.EventBus
import com.miui.personalassistant.service.zalneza.park_asst.entity.BaseMiteTroWidgetData
import com.miui.personalassistant.utils.AppLog
import com.miui.personalassistant.utils.PreferenceUtils
import prefs.DataStoreWriter
import mitetro.helper.MiteTroTopActivityAbility
import mitetro.helper.TopActivityListener
import activity.monitor.TopActivityChangeEvent
import report.ClickReport

import io.reactivex.rxjava3.internal.functions.Functions
import io.reactivex.rxjava3.internal.observers.LambdaObserver
import io.reactivex.rxjava3.schedulers.Schedulers


class SmallMiteTroWidgetProvider : BaseWidgetProvider<BaseMiteTroWidgetData>() {

    val tag: String = "ZalneZa_SmallMiteTroWidgetProvider"

    override fun getWidgetName(): String = "SmallMiteTroWidgetProvider"

    /**
     * Created on the first click and reused by this instance; each click overwrites its
     * requestCode with the clicked widget id.
     */
    var topActivityAbility: MiteTroTopActivityAbility? = null

    override fun createRemoteView(context: Context): BaseRemoteView {
        val topicName = getTopicName()
        AppLog.info(tag, "onCreateRemoteView topicName=$topicName")
        // The widget name handed to the proxy is this provider's fully qualified class name.
        return MiteTroWidgetProxyManager.getProxy(topicName)
            .createRemoteView(context, SmallMiteTroWidgetProvider::class.java.name)
    }

    override fun loadCardData(context: Context, intent: Intent, clickReport: ClickReport) {
        val topicName = getTopicName()
        // Missing extras default to 0, so an intent without a widget id sets requestCode to 0.
        val requestCode = intent.getIntExtra("request_code", 0)
        val widgetId = intent.getIntExtra("appWidgetId", 0)
        AppLog.info(tag, "onRemoteViewClick topicName=$topicName, requestCode=$requestCode, widgetId=$widgetId")
        AppLog.info(tag, "triggerTopAbility widgetId=$widgetId")
        if (topActivityAbility == null) {
            AppLog.info(tag, "triggerTopAbility topActivityAbility need init")
            topActivityAbility = MiteTroTopActivityAbility(MiteTroInitCallback(this, context), widgetId)
        }
        AppLog.info(tag, "triggerTopAbility oldWidgetId=${topActivityAbility?.requestCode}, widgetId=$widgetId")
        val ability = topActivityAbility
        ability?.requestCode = widgetId
        if (ability != null) {
            AppLog.info("MiteTroTopActivityAbility", "updateState enabled=${ability.subscribed}")
            // Subscribes once per ability: subscribed is set at the end, so later clicks skip this
            // block.
            if (!ability.subscribed) {
                AppLog.info("MiteTroTopActivityAbility", "enable")
                // Disposes both the ability's old observer and the companion-held one before
                // subscribing. Through this path, at most one such subscription stays live, even
                // across provider instances.
                ability.observer?.dispose()
                activeObserver?.dispose()
                // Subscribe the ability to event bus updates: top-activity changes only, handled
                // off the main thread.
                val listener = TopActivityListener(ability)
                // Each event is forwarded to TopActivityListener; the completion and subscription
                // callbacks are empty.
                val observer = LambdaObserver<TopActivityChangeEvent>(
                    { listener.accept(it) },
                    Functions.ON_ERROR_MISSING,
                    Functions.EMPTY_ACTION,
                    Functions.emptyConsumer()
                )
                EventBus.SingletonHolder.INSTANCE.bus
                    .ofType(TopActivityChangeEvent::class.java)
                    .observeOn(Schedulers.io())
                    .subscribe(observer)
                // Kept so the next enable, or a teardown, can cancel this subscription.
                ability.observer = observer
                activeObserver = observer
                ability.subscribed = true
            }
        }

        // Covers a click that arrives before any update or intention has filled widgetData, by
        // reading the stored data through the proxy.
        if (widgetData.data == null) {
            AppLog.info(tag, "onRemoteViewClick widgetData(null) initial from local")
            widgetData.data = MiteTroWidgetProxyManager.getProxy(topicName).loadWidgetData()
        }
        AppLog.info(tag, "onRemoteViewClick widgetData=$widgetData")
        MiteTroWidgetProxyManager.getProxy(topicName)
            .onRemoteViewClick(context, intent, widgetData.data, this, clickReport)
    }

    override fun onWidgetUpdated(appWidgetId: Int) {
        val topicName = getTopicName()
        AppLog.info(tag, "onUpdateRemoteView=${hashCode()} topicName=$topicName, widgetId=$appWidgetId")
        // Each update replaces the in-memory data with whatever the proxy loads from storage.
        val scheduleMiteTroWidgetData = MiteTroWidgetProxyManager.getProxy(topicName).loadWidgetData()
        widgetData.data = scheduleMiteTroWidgetData
        AppLog.info(tag, "onUpdateRemoteView instanceId=${widgetData.data?.instanceId}, topicName=${widgetData.data?.topicName}, cardId=${widgetData.data?.cardId}, doneStatus=${widgetData.data?.doneStatus}")
        // Passes the base-class remoteView, the one last set by updateAppWidgets.
        MiteTroWidgetProxyManager.getProxy(topicName)
            .onUpdateRemoteView(appWidgetId, remoteView, widgetData.data)
    }

    fun getTopicName(): String {
        val infoStr = PreferenceUtils.preferences.getString("park_asst_info")
        // When JsonUtils.getString returns null, the default off-car reminder topic is used. The
        // preference is read again on every call.
        val topicName = JsonUtils.getString(infoStr, "parking.off_car_reminder.default") ?: "parking.off_car_reminder.default"
        AppLog.info(tag, "getTopicName topicName=$topicName")
        return topicName
    }

    override fun handleIntentData(appWidgetIds: IntArray, intentName: String, intentData: IntentionData) {
        // Here the topic comes from the intention itself, not from storage, so a new intention can
        // switch to another proxy.
        val topicName = intentData.extraInfo.topicName
        AppLog.info(tag, "refreshWidgetData instanceId:${intentData.instanceId}, topic:$topicName")
        val baseMiteTroWidgetData =
            MiteTroWidgetProxyManager.getProxy(topicName).refreshWidgetData(this, appWidgetIds, intentData)

        // Written under the same key that getTopicName and each proxy's loadWidgetData read, so
        // later updates follow this data and its topic.
        DataStoreWriter.putString("park_asst_info", JsonUtils.GSON.toJson(baseMiteTroWidgetData))
        widgetData.data = baseMiteTroWidgetData
    }

    fun updateAppWidgets(
        context: Context,
        appWidgetManager: AppWidgetManager?,
        appWidgetIds: IntArray,
        data: BaseMiteTroWidgetData?
    ) {
        // Each id gets its own freshly built view. An exception for one id is logged, and the loop
        // moves on to the next.
        appWidgetIds.forEach { appWidgetId ->
            AppLog.info(tag, "update appWidgetId $appWidgetId")

            try {
                val view = createRemoteView(context)
                view.setupViews()
                remoteView = view
                widgetData.data = data
                // The topic is taken from the passed-in data serialized to JSON, not from storage,
                // so the proxy matches the data being shown.
                val topicName = JsonUtils.getString(JsonUtils.GSON.toJson(widgetData.data), "parking.off_car_reminder.default")
                    ?: "parking.off_car_reminder.default"
                AppLog.info(tag, "getTopicName topicName=$topicName")
                MiteTroWidgetProxyManager.getProxy(topicName)
                    .onUpdateRemoteView(appWidgetId, remoteView, widgetData.data)
                // When appWidgetManager is null, option is null, and none of the manager calls
                // below run.
                val option = appWidgetManager?.getAppWidgetOptions(appWidgetId)
                option?.putString(
                    "miuiEditUri",
                    "zalneza://com.miui.personalassistant/service/zalneza/setting/ui/RecommendationActivity?from=编辑"
                )
                widgetData.end = System.currentTimeMillis()
                // exposeTime is end minus start when start is positive, otherwise -1; for example,
                // start 1000 and end 1600 give 600.
                val exposeTime = if (0 < widgetData.start) widgetData.end - widgetData.start else -1L
                AppLog.info(
                    tag,
                    "update success ${widgetData.widgetName}" +
                            ",exposeTime=$exposeTime" +
                            ", appWidgetId=$appWidgetId"
                )
                // Options and the view reach the manager only when the base-class isSuccess check
                // passes; otherwise the built view is never shown.
                if (isSuccess()) {
                    AppLog.info(tag, "updateAppWidget, appWidgetId=$appWidgetId")
                    appWidgetManager?.updateAppWidgetOptions(appWidgetId, option)
                    appWidgetManager?.updateAppWidget(appWidgetId, remoteView)
                }
            } catch (e: Exception) {
                AppLog.info(tag, "onUpdateRemoteView error ${widgetData.widgetName}, error=${e.message}")
            }
        }
    }

    companion object {
        // Bus subscription of the most recently enabled ability, shared across provider instances.
        private var activeObserver: LambdaObserver<TopActivityChangeEvent>? = null
    }
}
