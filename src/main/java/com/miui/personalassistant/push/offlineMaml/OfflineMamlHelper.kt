/*
 * Takes MAML widgets offline, whether the request comes from a cloud event or from a push. Both
 * paths end in offlineMaml(title, description, mamlInfo), which checks key fields and ROM type and
 * stores the notification text. It then checks, on a background task, whether the widget database
 * holds a matching MAML. With no match it reports the offline as unsuccessful; with a match it
 * calls removeMaml, which hands the info to the content view's offline helper or, if there is
 * none, queues it in preferences.
 */
package com.miui.personalassistant.push.offlineMaml

import android.util.Log
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.homepage.utils.ColdLaunchHelper
import com.miui.personalassistant.database.entity.WidgetInfoEntity
import com.miui.personalassistant.push.cloudOffline.repository.bean.OfflineWidgetEvent
import com.miui.personalassistant.push.offlineWidget.OfflineWidgetUtil
import com.miui.personalassistant.utils.AsyncTaskRunner
import com.miui.personalassistant.utils.JsonUtils
import com.miui.personalassistant.utils.PreferenceUtils
import widget.host.AssistContentHolder
import prefs.DataStoreWriter
import widget.WidgetInfoDaoProvider

const val TAG = "OfflineMamlHelper"

/**
 * True only when some widget row has itemType 2, the same productId, spanX and spanY equal to the
 * info's values, and a version that versionEquals accepts. A null spanX or spanY in the info never
 * matches.
 */
private fun databaseContainsTarget(mamlInfo: OfflineMamlInfo): Boolean {
    val contains = WidgetInfoDaoProvider.get(PAApplication.instance).widgetInfoDao.all
        .any { widget: WidgetInfoEntity ->
            if (widget.itemType == 2) {
                if (widget.productId == mamlInfo.productId) {
                    val spanX = mamlInfo.spanX
                    if (spanX != null && widget.spanX == spanX) {
                        val spanY = mamlInfo.spanY
                        if (spanY != null && widget.spanY == spanY) {
                            if (OfflineWidgetUtil.versionEquals(
                                    mamlInfo.type!!,
                                    widget.versionCode,
                                    mamlInfo.versionList
                                )
                            ) {
                                return@any true
                            }
                        }
                    }
                }
            }
            false
        }
    if (!contains) {
        Log.w(TAG, "offlineMamlInfo verify fail !")
    }
    return contains
}

/**
 * The queue uses a running count. With count 0 the info goes under
 * "pending_offline_maml_base_key0" and the count becomes 1, so the next item goes under key1.
 */
private fun removeMaml(mamlInfo: OfflineMamlInfo) {
    val view = AssistContentHolder.getInstance().getAssistContentView()
    if (view?.getWidgetOfflineHelper() == null) {
        // No offline helper available yet: queue the info in preferences
        val count = PreferenceUtils.sharedPreferences.getInt("pending_offline_maml_count", 0)
        DataStoreWriter.putString(
            "pending_offline_maml_base_key${count}",
            JsonUtils.gson.toJson(mamlInfo)
        )
        DataStoreWriter.putInt("pending_offline_maml_count", count + 1)
        return
    }
    (AssistContentHolder.getInstance().getAssistContentView()?.getWidgetOfflineHelper() as ColdLaunchHelper).removeMaml(
        mamlInfo
    )
}

fun offlineMaml(title: String, description: String, mamlInfo: OfflineMamlInfo) {
    Log.i(TAG, "start offline maml")
    if (!OfflineWidgetUtil.checkKeyFields(mamlInfo)) return
    if (!OfflineWidgetUtil.romTypeIsEquals(mamlInfo.romType)) {
        Log.w(TAG, "verify rom fail, romType = ${mamlInfo.romType}")
        return
    }
    mamlInfo.notificationTitle = title
    mamlInfo.notificationDes = description
    // The widget database is read inside the background task, not on the calling thread.
    AsyncTaskRunner.create {
        databaseContainsTarget(mamlInfo)
    }
        .runInBackground({ result: Boolean? ->
            if (!result!!) {
                OfflineWidgetUtil.onOfflineMaMlComplete(mamlInfo, false)
                return@runInBackground
            }
            removeMaml(mamlInfo)
        }, null)
}

/**
 * Accepts only events with implType 2 and a non-null offlineMaml, and tags the info's deleteWay
 * with a fixed label before forwarding it.
 */
fun offlineMaml(event: OfflineWidgetEvent) {
    if (event.implType != 2) {
        Log.w(TAG, "offlineMaml:implType is not maml")
        return
    }
    val offlineMaml = event.offlineMaml
    if (offlineMaml == null) {
        Log.w(TAG, "offlineMamlInfo is null !")
        return
    }
    Log.i(TAG, "try offline maml from cloud")
    offlineMaml.deleteWay = "接口下线"
    val title = event.title
    val gson = JsonUtils.gson
    // Title and description are passed through gson.toJson, so a plain title such as Hello arrives
    // in quotes, as "Hello".
    offlineMaml(gson.toJson(title), gson.toJson(event.description), offlineMaml)
}
