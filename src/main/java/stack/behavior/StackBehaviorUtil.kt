package stack.behavior

import android.annotation.SuppressLint
import android.content.Intent
import android.util.Log
import app.task2.TaskBase
import com.google.gson.Gson
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.homepage.stack.engin.ai.bean.StackAiPredictInfo
import com.miui.personalassistant.homepage.stack.engin.local.bean.StackOrderRecord
import com.miui.personalassistant.service.express.util.TimeUtils
import com.miui.personalassistant.widget.entity.ItemInfo
import com.miui.personalassistant.widget.iteminfo.AppWidgetItemInfo
import com.miui.personalassistant.widget.iteminfo.MaMlItemInfo
import stack.cache.InsertRecordTask
import stack.cache.OrderRecordCache
import stack.cache.UpdateRecordTask
import stack.widget.StackWidgetDelegate

object StackBehaviorUtil {

    /**
     * Suppresses the lint warning for keeping this object in a static field.
     */
    @SuppressLint("StaticFieldLeak")
    @JvmField
    var stackAppManager: StackWidgetDelegate? = null

    /**
     * Records a user behavior entry into the in-memory [OrderRecordCache].
     *
     * Extracts widget identifiers from the given [itemInfoList] — either a widget class name
     * (for [AppWidgetItemInfo]) or an impl unique code (for [MaMlItemInfo]) — then adds
     * the record to [OrderRecordCache] and hands the scene's records to [InsertRecordTask]
     * (new scene) and [UpdateRecordTask].
     *
     * @param scene The scene ID for which this behavior is recorded.
     * @param itemInfoList The list of [ItemInfo] making up the record.
     */
    @JvmStatic
    fun recordStackBehavior(scene: Int, itemInfoList: List<ItemInfo>) {
        // The cache is fetched before the empty check, so it is obtained even when nothing is
        // recorded.
        val cache = OrderRecordCache.getInstance()

        if (itemInfoList.isEmpty()) {
            return
        }

        // ── Extract widget/app identifiers from item info list ──────────────────
        val records = itemInfoList.mapNotNull { info ->
            when (info) {
                is AppWidgetItemInfo ->
                    info.provider.className?.takeIf { it.isNotEmpty() }
                is MaMlItemInfo ->
                    info.implUniqueCode?.takeIf { it.isNotEmpty() }
                else -> {
                    Log.e(
                        "StackEnginUserBehaviorUtil",
                        "getStackRecordByItemInfoList: error, unknown itemInfo type!"
                    )
                    null
                }
            }
        }

        // When no item gives a non-empty identifier, nothing is cached and no task is started.
        if (records.isEmpty()) return

        val recordsByScene = cache.orderRecords

        // If no cache entry yet for this scene, create it and hand it to the insert task
        if (!recordsByScene.containsKey(scene)) {
            // The list put in the map is the same one passed to the insert task and filled below.
            val freshList = ArrayList<StackOrderRecord>()
            recordsByScene[scene] = freshList
            TaskBase.execute(InsertRecordTask(scene, freshList))
        }

        val sceneRecords = recordsByScene[scene] ?: return

        // Build the new record entry
        val newRecord = StackOrderRecord().apply {
            record = records
            timestamp = TimeUtils.getCurrentTimeStamp()
        }

        // Maintain max 10 entries per scene (the oldest is dropped)
        if (sceneRecords.size < 10) {
            sceneRecords.add(newRecord)
        } else {
            sceneRecords.removeAt(0)
            sceneRecords.add(newRecord)
        }

        // Hand the updated scene records to the update task
        TaskBase.execute(UpdateRecordTask(scene, sceneRecords))

        // Logs the records of every scene, not only this one.
        Log.d("StackEnginUserBehaviorUtil", "addStackUserBehaviorRecordToCache: $recordsByScene")
    }

    /**
     * Broadcasts a user behavior event with the JSON-serialized [StackAiPredictInfo]
     * of [info] and the given [action].
     *
     * @param context Application context used to send the broadcast.
     * @param action  The user action type.
     * @param info    The [ItemInfo] of the widget the user interacted with.
     */
    @JvmStatic
    fun broadcastUserBehavior(context: PAApplication, action: String, info: ItemInfo) {
        val predictInfo = StackAiPredictInfo.getCardInfoByItemInfo(info)
        predictInfo.action = action
        val jsonPayload = Gson().toJson(predictInfo)
        // setPackage limits delivery of the broadcast to the named package.
        val intent = Intent("com.xiaomi.aicr.ACTION_WIDGET_USER_BEHAVIOR").apply {
            setPackage("com.xiaomi.aicr")
            putExtra("userWidgetBehavior", jsonPayload)
        }
        Log.i("StackEnginHelper", "sendUserWidgetBehaviorBroadcast: action $action, behaviorJson $jsonPayload")
        context.sendBroadcast(intent)
    }
}
