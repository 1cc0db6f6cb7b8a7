/*
 * Decides whether a widget pushed as offline is recorded in the local widget database, and if so
 * removes it or queues the removal. A cloud event is checked for widget type, given a fixed
 * delete-way value, and has its title and description serialized to JSON. Next the ROM type is
 * checked and the database is scanned on a background loader. A miss reports completion with
 * false, and a hit goes to removeWidget. When no content view or offline helper exists yet, the
 * removal is queued in preferences under a counter and indexed keys.
 */
package com.miui.personalassistant.push.offlineWidget

import android.util.Log
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.homepage.utils.ColdLaunchHelper
import com.miui.personalassistant.push.cloudOffline.repository.bean.OfflineWidgetEvent
import com.miui.personalassistant.utils.BackgroundLoader
import com.miui.personalassistant.utils.JsonUtils
import com.miui.personalassistant.utils.PreferenceUtils
import widget.host.AssistContentHolder
import prefs.DataStoreWriter
import widget.WidgetInfoDaoProvider

/**
 * Matches rows of itemType 1 whose package equals packageName and whose provider is
 * "package/class", for example "com.example.clock/com.example.clock.ClockProvider". The first such
 * row that also passes versionEquals returns true. It reads every row and is called only from the
 * background loader.
 */
private fun databaseContainsTarget(
    offlineWidgetInfo: OfflineWidgetInfo
): Boolean {
    val widgetInfoList = WidgetInfoDaoProvider.getInstance(
        PAApplication.instance
    ).widgetInfoDao.getAll()
    for (item in widgetInfoList) {
        if (1 == item.itemType
            && item.appPackageName == offlineWidgetInfo.packageName
            && item.provider == offlineWidgetInfo.packageName + "/" + offlineWidgetInfo.widgetProviderName
        ) {
            val match = OfflineWidgetUtil.versionEquals(offlineWidgetInfo.packageName,
                offlineWidgetInfo.type ,offlineWidgetInfo.versionList)
            if (match) {
                return true
            }
        }
    }
    Log.w(TAG, "offlineWidgetInfo verify fail !")
    return false
}

/**
 * Only events with implType 1 are handled. Title and description are serialized with Gson into
 * JSON text for the String overload.
 */
fun offlineWidget(offlineWidgetEvent: OfflineWidgetEvent) {
    if (1 != offlineWidgetEvent.implType) {
        Log.w(TAG, "offlineWidget: implType is not widget")
        return
    }
    val offlineWidgetInfo = offlineWidgetEvent.offlineWidget
    if (null == offlineWidgetInfo) {
        Log.w(TAG, "offlineWidgetInfo is null !")
        return
    }
    Log.i(TAG, "try offline widget from cloud")
    // Sets the value on the event's own widget object, so it travels with that object to
    // onOfflineWidgetComplete or removeWidget.
    offlineWidgetInfo.deleteWay = "\u63a5\u53e3\u4e0b\u7ebf"
    val gson = JsonUtils.gson
    offlineWidget(
        gson.toJson(offlineWidgetEvent.title as Any?),
        gson.toJson(offlineWidgetEvent.description as Any?),
        offlineWidgetInfo
    )
}

/**
 * The ROM check runs first, on the calling thread. Title and description are written into
 * offlineWidgetInfo before the background check, so both later paths receive them.
 */
fun offlineWidget(title: String, description: String, offlineWidgetInfo: OfflineWidgetInfo) {
    Log.i(TAG, "start offline widget")
    if (!OfflineWidgetUtil.romTypeIsEquals(offlineWidgetInfo.romType)) {
        Log.w(TAG, "verify rom fail, romType = " + offlineWidgetInfo.romType)
        return
    }
    offlineWidgetInfo.notificationTitle = title
    offlineWidgetInfo.notificationDes = description
    BackgroundLoader.load { databaseContainsTarget(offlineWidgetInfo) }.then(
        { aBoolean ->
            if (!aBoolean) {
                OfflineWidgetUtil.onOfflineWidgetComplete(offlineWidgetInfo, false)
            } else {
                removeWidget(offlineWidgetInfo)
            }
        },null)
}

private fun removeWidget(
    offlineWidgetInfo: OfflineWidgetInfo
) {
    val assistContentView = AssistContentHolder.getInstance().getAssistContentView()
    // A missing content view and a missing offline helper both take the queue branch.
    if (assistContentView?.getWidgetOfflineHelper() == null) {
        // no view to remove it from yet, queue it in preferences
        val index: Int = PreferenceUtils.preferences.getInt(
            "pending_offline_widget_count",
            0
        )
        // Entries use consecutive suffixes starting at 0. With a stored count of 2, this writes
        // key pending_offline_widget_base_key2 and raises the count to 3.
        DataStoreWriter.putString(
            "pending_offline_widget_base_key" + index,
            JsonUtils.gson.toJson(offlineWidgetInfo)
        )
        DataStoreWriter.putInt("pending_offline_widget_count", index + 1)
        return
    }
    // The view is fetched again. If its helper is not a ColdLaunchHelper, the cast gives null and
    // nothing is removed.
    val currentContentView = AssistContentHolder.getInstance().getAssistContentView()
    (currentContentView?.getWidgetOfflineHelper() as? ColdLaunchHelper)?.removeWidget(offlineWidgetInfo)
}

/**
 * Package-level and public. NotificationUtil and the receiver declare their own private TAG, which
 * takes precedence inside them.
 */
const val TAG: String = "OfflineWidgetHelper"
