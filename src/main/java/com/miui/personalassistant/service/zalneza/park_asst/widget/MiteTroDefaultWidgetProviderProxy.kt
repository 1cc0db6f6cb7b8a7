package com.miui.personalassistant.service.zalneza.park_asst.widget

import android.content.Context
import android.content.Intent

import com.miui.personalassistant.R
import com.miui.personalassistant.service.zalneza.common.entity.intention.IntentionData
import com.miui.personalassistant.service.zalneza.common.ui.BaseRemoteView
import com.miui.personalassistant.service.zalneza.common.util.JsonUtils
import com.miui.personalassistant.service.zalneza.park_asst.entity.BaseMiteTroWidgetData
import com.miui.personalassistant.service.zalneza.park_asst.entity.MiteTroDefaultWidgetData
import com.miui.personalassistant.utils.AppLog
import com.miui.personalassistant.utils.PreferenceUtils
import report.ClickReport

/**
 * Fallback topic proxy: clicks and updates are only logged, and no click targets are bound.
 */
class MiteTroDefaultWidgetProviderProxy : BaseMiteTroWidgetProviderProxy<BaseMiteTroWidgetData?>() {
    override val topicName = "parking.off_car_reminder.default"

    override fun loadWidgetData(): BaseMiteTroWidgetData? {
        val scheduleInfoStr = PreferenceUtils.preferences.getString("park_asst_info") ?: ""

        // Gson returns null for an empty string, so a missing preference yields null data.
        return JsonUtils.GSON.fromJson(scheduleInfoStr, MiteTroDefaultWidgetData::class.java)
    }

    override fun createRemoteView(context: Context, widgetName: String): BaseRemoteView {
        return MiteTroDefaultRemoteView(context, widgetName, R.layout.pa_widget_park_asst_default_2x2)
    }

    override fun onRemoteViewClick(
        context: Context,
        intent: Intent,
        data: BaseMiteTroWidgetData?,
        widgetProvider: SmallMiteTroWidgetProvider,
        report: ClickReport
    ) {
        val requestCode = intent.getIntExtra("request_code", 0)
        val widgetId = intent.getIntExtra("appWidgetId", 0)

        AppLog.info(TAG, "onRemoteViewClick widgetName=${widgetProvider.widgetName}" +
                ", requestCode=$requestCode, widgetId=$widgetId")
    }

    override fun onUpdateRemoteView(appWidgetId: Int, remoteView: BaseRemoteView?, data: BaseMiteTroWidgetData?) {
        AppLog.info(TAG, "onUpdateRemoteView widgetId=$appWidgetId")
    }

    /**
     * Returns an empty data object with no topic or instance id copied from intentData.
     */
    override fun refreshWidgetData(
        widgetProvider: SmallMiteTroWidgetProvider,
        widgetId: IntArray,
        intentData: IntentionData
    ): BaseMiteTroWidgetData {
        return MiteTroDefaultWidgetData()
    }

    companion object {
        private const val TAG = "MiteTroDefaultWidgetProviderProxy"
    }
}
