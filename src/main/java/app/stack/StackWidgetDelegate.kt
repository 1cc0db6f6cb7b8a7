/*
 * Chooses which card of a visible widget stack to bring to the top each time it is called with a
 * stack id and its host view. If hasNoAppAddedCards is false, prediction is skipped and the most
 * recently operated card is topped instead. Otherwise, after using up a one-shot restore flag, it
 * scores card ids from the cached order records for this stack. Each record is weighted by how
 * close its time of day is to now and each id by its rank in the record. Then it tops the first
 * predicted card that has a view. At most one card moves per call.
 */
package app.stack

import android.util.Log
import stack.cache.EntryValueComparator
import stack.cache.OrderRecordCache
import androidx.core.view.isVisible
import com.miui.personalassistant.homepage.stack.StackHostView
import com.miui.personalassistant.homepage.stack.engin.ai.bean.StackAiPredictInfo
import com.miui.personalassistant.homepage.stack.engin.local.bean.StackLocalPredictResult
import com.miui.personalassistant.homepage.stack.engin.local.bean.StackLocalPredictSource
import com.miui.personalassistant.service.express.util.TimeUtils
import com.miui.personalassistant.utils.AppLogger
import java.util.ArrayList
import java.util.Calendar
import java.util.Collections
import java.util.HashMap
import java.util.function.BiConsumer

class StackWidgetDelegate : BiConsumer<Int, StackHostView> {

    override fun accept(stackId: Int, stackHostView: StackHostView) {
        if (!stackHostView.isVisible) {
            Log.i("StackWidgetDelegate", "stackHostView is not visible")
            return
        }
        if (!stackHostView.hasNoAppAddedCards()) {
            Log.i("StackWidgetDelegate", "stackId is " + stackId + ", is not support EnginOrder for have operation card")
            if (!stackHostView.hasNoAppAddedCards()) {
                val list = Collections.unmodifiableList(stackHostView.stackItemInfo.stackItems)
                if (list == null || list.isEmpty()) {
                    Log.i("StackHostView", "topRecentOperationCard: cardsItemInfoList == null or cardsItemInfoList is empty")
                    return
                }
                // Starts from the last item and switches only to items with addSource 997 and a
                // strictly later operationTime. If none qualifies, the last item is topped; on
                // equal times the earlier candidate stays.
                var result = list[list.size - 1]
                for (tmp in list) {
                    if (tmp.addSource == 997 && tmp.operationTime > result.operationTime) {
                        result = tmp
                    }
                }
                val widgetView = stackHostView.stackController.viewFor(result)
                Log.i("StackHostView", "topRecentOperationCard: " + result.title)
                stackHostView.topCard(widgetView)
                return
            }
            return
        }
        if (stackHostView.skipNextAutoLayoutAnimation) {
            Log.i("StackWidgetDelegate", "this stackHostView is first restore")
            // The flag is cleared here, so only the first call after it is set does nothing and
            // the next call orders normally.
            stackHostView.skipNextAutoLayoutAnimation = false
            return
        }
        val orderRecords = OrderRecordCache.getInstance().orderRecords
        // Records are keyed by stack id; an empty cache and a missing key both end the call.
        val predictSource = if (orderRecords.isEmpty()) null else orderRecords[stackId]
        if (predictSource == null) {
            Log.i("StackWidgetDelegate", "predictSource is null")
            return
        }
        val instance = StackLocalPredictSource(stackId, predictSource)
        val predictTime: String = TimeUtils.getCurrentTimeStamp()
        val result = StackLocalPredictResult()
        val records = HashMap<String, Float>()
        for (orderRecord in instance.predictSource) {
            // Minute of the day (+1) of the record and of the prediction time
            val recordTime = java.lang.Long.parseLong(orderRecord.timestamp)
            val recordCalendar = Calendar.getInstance()
            recordCalendar.timeInMillis = recordTime
            val recordTimeMinute = (recordCalendar.get(Calendar.HOUR_OF_DAY) * 60 + recordCalendar.get(Calendar.MINUTE) + 1).toLong()
            val nowTime = java.lang.Long.parseLong(predictTime)
            val nowCalendar = Calendar.getInstance()
            nowCalendar.timeInMillis = nowTime
            val nowAllTimeMinute = nowCalendar.get(Calendar.HOUR_OF_DAY) * 60 + nowCalendar.get(Calendar.MINUTE) + 1
            // Example: a record at 08:00 gives 481 and now at 09:00 gives 541; the gap is 60, so
            // timeScope = 1 - 60/1440 ≈ 0.958. The gap does not wrap around midnight: 23:59
            // against 00:00 is 1439, giving about 0.0007.
            val timeScope = (1.0 - Math.abs(recordTimeMinute - nowAllTimeMinute) / 1440.0f).toFloat()
            if (orderRecord.record != null) {
                var min = orderRecord.record.size
                // Only the first 10 ids of each record are scored.
                if (min > 10) {
                    min = 10
                }
                var id = 0
                while (id < min) {
                    val orderId = orderRecord.record[id]
                    id++
                    val weight = timeScope * (1.0f / id)
                    if (records.containsKey(orderId)) {
                        records[orderId] = (records[orderId] ?: 0.0f) + weight
                    } else {
                        records[orderId] = weight
                    }
                }
            }
            AppLogger.d("StackLocalEnginCommixtureRules", "${orderRecord.record} $records")
        }
        val list2 = ArrayList(records.entries)
        // The order comes from EntryValueComparator. The copy loop below keeps it, so the first
        // key is the first candidate to top.
        Collections.sort(list2, EntryValueComparator())
        val orderIds = ArrayList<String>()
        var id = 0
        val length = list2.size
        while (id < length) {
            val entry = list2[id]
            orderIds.add(entry.key)
            id++
        }
        result.stackId = instance.stackId
        result.predictResult = orderIds
        // The list is empty when no record held any ids.
        if (result.predictResult.isEmpty()) {
            Log.i("StackWidgetDelegate", "stackLocalPredictResult.predictResult is null")
            return
        }
        val predictResult = result.predictResult
        val allItemInfos = stackHostView.allItemInfos
        // Null or empty ids, and ids with no matching item or view, are skipped. The first id that
        // has a view ends the call. If its card is already on top nothing changes; otherwise it is
        // topped.
        for (orderId in predictResult) {
            if (orderId != null) {
                if (orderId.isNotEmpty()) {
                    val cardItemInfo = StackAiPredictInfo.getItemInfoByCardId(allItemInfos, orderId)
                    if (cardItemInfo != null) {
                        val cardView = stackHostView.stackController.viewFor(cardItemInfo)
                        if (cardView != null) {
                            val topView = stackHostView.stackController.topView()
                            if (cardView === topView) {
                                return
                            }
                            Log.i("StackWidgetDelegate", "refreshStackByLocalEngin: " + cardItemInfo.title)
                            stackHostView.topCard(cardView)
                            return
                        }
                    }
                }
            }
        }
    }
}
