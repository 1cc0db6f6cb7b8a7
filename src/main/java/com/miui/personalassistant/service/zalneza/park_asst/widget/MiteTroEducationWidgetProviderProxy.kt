package com.miui.personalassistant.service.zalneza.park_asst.widget

import android.content.Context
import android.content.Intent

import com.miui.personalassistant.R
import com.miui.personalassistant.service.zalneza.common.communication.PermissionType
import com.miui.personalassistant.service.zalneza.common.entity.intention.IntentionData
import com.miui.personalassistant.service.zalneza.common.ui.BaseRemoteView
import com.miui.personalassistant.service.zalneza.common.util.JsonUtils
import com.miui.personalassistant.service.zalneza.park_asst.entity.BaseMiteTroWidgetData
import com.miui.personalassistant.service.zalneza.park_asst.entity.MiteTroEducationWidgetData
import com.miui.personalassistant.utils.AppLog
import com.miui.personalassistant.utils.PreferenceUtils
import report.ClickReport

import kotlin.Pair

/**
 * Guide topic proxy whose card asks for the Bluetooth connect permission.
 */
class MiteTroEducationWidgetProviderProxy : BaseMiteTroWidgetProviderProxy<BaseMiteTroWidgetData?>() {
    override val topicName = "parking.park_record_education.parking_assistant_guide"

    override fun loadWidgetData(): BaseMiteTroWidgetData? {
        val scheduleInfoStr = PreferenceUtils.preferences.getString("park_asst_info") ?: ""

        // A missing preference gives an empty string, which Gson turns into null data.
        return JsonUtils.GSON.fromJson(scheduleInfoStr, MiteTroEducationWidgetData::class.java)
    }

    override fun createRemoteView(context: Context, widgetName: String): BaseRemoteView {
        return MiteTroEducationRemoteView(context, widgetName, R.layout.pa_widget_park_asst_edu_2x2)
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

        AppLog.info(TAG, "onRemoteViewClick requestCode=$requestCode" +
                ", widgetId=$widgetId")

        // 5010 comes from the authorize area and 5011 from the card background. Both request the
        // same permission and differ only in the tracked item.
        val pair = when (requestCode) {
            5010 -> {
                widgetProvider.requestPermission(context, PermissionType.BLUETOOTH_CONNECT)
                Pair("button", "授权")
            }
            5011 -> {
                widgetProvider.requestPermission(context, PermissionType.BLUETOOTH_CONNECT)
                Pair("卡片", "卡片")
            }
            else -> {
                AppLog.error(TAG, "onRemoteViewClick not support requestCode=$requestCode")
                // An unknown request code returns before tracking, so no click report is sent.
                return
            }
        }
        report.apply {
            chooseItem = pair.first
            chooseItemName = pair.second
            track()
        }
    }

    override fun onUpdateRemoteView(appWidgetId: Int, remoteView: BaseRemoteView?, data: BaseMiteTroWidgetData?) {
        AppLog.info(TAG, "onUpdateRemoteView widgetId=$appWidgetId")
        if (remoteView is MiteTroEducationRemoteView) {
            AppLog.info(TAG, "onUpdateRemoteView widgetData=$data")
            // Click targets are bound only when data exists. With null data the card has no click
            // intents.
            data?.let {
                // These request codes must match the branches in onRemoteViewClick, or clicks fall
                // into the unsupported path.
                remoteView.setClickIntent(appWidgetId, R.id.park_asst_authorize_area_cl, 5010, true)
                remoteView.setClickIntent(appWidgetId, android.R.id.background, 5011, true)
            }
        }
    }

    override fun refreshWidgetData(
        widgetProvider: SmallMiteTroWidgetProvider,
        widgetId: IntArray,
        intentData: IntentionData
    ): BaseMiteTroWidgetData {

        val miteTroWidgetData = MiteTroEducationWidgetData().apply {
            // The topic is set so the persisted copy carries this proxy's topic.
            topicName = this@MiteTroEducationWidgetProviderProxy.topicName
        }
        // The instance id is copied from the intent so later logs and updates can tie the card to
        // its recommendation.
        miteTroWidgetData.instanceId = intentData.instanceId

        return miteTroWidgetData
    }

    companion object {
        private const val TAG = "MiteTroEducationWidgetProviderProxy"
    }
}
