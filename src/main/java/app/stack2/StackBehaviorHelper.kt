/*
 * Records which widgets a stack holds and reports widget user actions to another app.
 * addStackUserBehaviorRecord turns a stack's items into identifier strings and keeps up to ten
 * timestamped snapshots per appWidgetId in OrderRecordCache, posting insert and update tasks to
 * TaskScheduler to store them. sendUserWidgetBehaviorBroadcast serializes an item's card info with
 * Gson and sends it in a package-targeted broadcast.
 */
package app.stack2

import android.annotation.SuppressLint
import android.content.Intent
import android.util.Log
import app.stack.StackDelegate
import stack.cache.OrderRecordCache
import stack.cache.InsertRecordTask
import stack.cache.UpdateRecordTask
import com.google.gson.Gson
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.homepage.stack.engin.ai.bean.StackAiPredictInfo
import com.miui.personalassistant.homepage.stack.engin.local.bean.StackOrderRecord
import com.miui.personalassistant.service.express.util.TimeUtils
import com.miui.personalassistant.widget.entity.ItemInfo
import com.miui.personalassistant.widget.iteminfo.AppWidgetItemInfo
import com.miui.personalassistant.widget.iteminfo.MaMlItemInfo
import app.task2.TaskScheduler

object StackBehaviorHelper {
    /**
     * Holds a StackDelegate in a static field; the annotation silences the lint warning about
     * static fields that may leak.
     */
    @SuppressLint("StaticFieldLeak")
    @JvmField
    var sInstance: StackDelegate? = null

    @JvmStatic
    fun addStackUserBehaviorRecord(appWidgetId: Int, itemInfoList: List<ItemInfo>) {
        val instance = OrderRecordCache.getInstance()
        if (itemInfoList.isEmpty()) {
            return
        }

        val list = if (itemInfoList.isEmpty()) {
            null
        } else {
            val list2 = mutableListOf<String>()
            for (itemInfo in itemInfoList) {
                when {
                    // App widgets are identified by provider class name and MaML items by
                    // implUniqueCode; a null provider throws, empty identifiers are dropped, and
                    // other item types are logged and skipped.
                    itemInfo is AppWidgetItemInfo -> {
                        val name = itemInfo.provider!!.className
                        if (!name.isNullOrEmpty()) {
                            list2.add(name)
                        }
                    }

                    itemInfo is MaMlItemInfo -> {
                        val implUniqueCode = itemInfo.implUniqueCode
                        if (!implUniqueCode.isNullOrEmpty()) {
                            list2.add(implUniqueCode)
                        }

                    }

                    else -> {
                        Log.e(
                            "StackEnginUserBehaviorUtil",
                            "getStackRecordByItemInfoList: error, unknown itemInfo type!"
                        )
                    }
                }
            }
            list2
        }

        // If no item produced an identifier, nothing is cached or posted.
        if (!list.isNullOrEmpty()) {
            // The first snapshot for an appWidgetId creates its empty list in the cache and posts
            // an InsertRecordTask before any entry is added; the shared path below then appends
            // and posts an UpdateRecordTask.
            if (instance.orderRecords.containsKey(appWidgetId).not()) {
                val list2 = ArrayList<StackOrderRecord>()
                instance.orderRecords[appWidgetId] = list2
                val list3 = list2
                TaskScheduler.post(InsertRecordTask(appWidgetId, list3))
            }
            val list4 = instance.orderRecords[appWidgetId]
            if (list4 != null) {
                val stackOrderRecord = StackOrderRecord()
                stackOrderRecord.record = list
                stackOrderRecord.timestamp = TimeUtils.getCurrentTimeStamp()
                // The list is capped at 10: with 10 entries the oldest at index 0 is removed
                // before the new one is added, so the size stays 10.
                if (list4.count() < 10) {
                    list4.add(stackOrderRecord)
                } else {
                    list4.removeAt(0)
                    list4.add(stackOrderRecord)
                }
                TaskScheduler.post(UpdateRecordTask(appWidgetId, list4))
                Log.d(
                    "StackEnginUserBehaviorUtil",
                    "addStackUserBehaviorRecordToCache: ${instance.orderRecords}"
                )
            }
        }
    }

    @JvmStatic
    fun sendUserWidgetBehaviorBroadcast(
        context: PAApplication,
        action: String,
        itemInfo: ItemInfo
    ) {
        val cardInfo = StackAiPredictInfo.getCardInfoByItemInfo(itemInfo)
        cardInfo.action = action
        val json = Gson().toJson(cardInfo)
        // setPackage limits delivery to the one named package; the JSON, with action already set,
        // travels in the userWidgetBehavior extra.
        val intent = Intent("com.xiaomi.aicr.ACTION_WIDGET_USER_BEHAVIOR")
        intent.setPackage("com.xiaomi.aicr")
        intent.putExtra("userWidgetBehavior", json)
        Log.i(
            "StackEnginHelper",
            "sendUserWidgetBehaviorBroadcast: action $action, behaviorJson $json"
        )
        context.sendBroadcast(intent)
    }


}
