/*
 * Chooses which card of a stack to bring to the front each time accept runs, and does nothing
 * while the host view is hidden. When containsNoSource997Cards() returns false, it tops the card
 * with addSource 997 and the latest operationTime among the stack items. Otherwise it skips one
 * call right after a restore. It then scores card ids from the stack's entry in OrderRecordCache
 * by how near each record's time of day is to now and by the id's rank within the record. The ids
 * are sorted with EntryValueComparator, and the first one that maps to an existing card view is
 * topped, unless it is already the current card.
 */
package stack.widget

import android.util.Log
import androidx.core.view.isVisible
import com.miui.personalassistant.homepage.stack.StackHostView
import com.miui.personalassistant.homepage.stack.engin.ai.bean.StackAiPredictInfo
import com.miui.personalassistant.homepage.stack.engin.local.bean.StackLocalPredictResult
import com.miui.personalassistant.homepage.stack.engin.local.bean.StackLocalPredictSource
import com.miui.personalassistant.service.express.util.TimeUtils
import com.miui.personalassistant.utils.AppLog2
import com.miui.personalassistant.widget.entity.ItemInfo
import stack.cache.EntryValueComparator
import stack.cache.OrderRecordCache
import java.util.Calendar
import java.util.Collections
import java.util.function.BiConsumer
import kotlin.math.abs
import kotlin.math.min

/**
 * Brings a card of the stack to the top, either the most recent operation card
 * or the best card of the local prediction engine.
 */
class StackRefreshConsumer : BiConsumer<Int?, StackHostView?> {
    /**
     * Both arguments are nullable to satisfy BiConsumer, but a null stackHostView throws at once,
     * and a null stackId throws once the order-record branch is reached.
     */
    override fun accept(stackId: Int?, stackHostView: StackHostView?) {
        stackHostView!!.let {
            if (!stackHostView.isVisible) {
                Log.i(
                    "StackWidgetDelegate", "stackHostView is not visible"
                )
                return
            }

            if (!stackHostView.containsNoSource997Cards()) {
                Log.i(
                    "StackWidgetDelegate",
                    "stackId is $stackId, is not support EnginOrder for have operation card"
                )
                if (!stackHostView.containsNoSource997Cards()) {
                    val cardsItemInfoList: List<ItemInfo> =
                        Collections.unmodifiableList(stackHostView.stackInfo.stackItems)

                    if (cardsItemInfoList == null || cardsItemInfoList.isEmpty()) {
                        Log.i(
                            "StackHostView",
                            "topRecentOperationCard: cardsItemInfoList == null or cardsItemInfoList is empty"
                        )
                        return
                    }
                    // The search starts from the last stack item, which need not have addSource
                    // 997; a 997 card replaces it only with a strictly greater operationTime, so
                    // with the last item at time 50 and 997 cards at 30 and 40 the last item
                    // stays.
                    var maxItemInfo = cardsItemInfoList[cardsItemInfoList.size - 1]!!

                    for (itemInfo in cardsItemInfoList) {
                        if (itemInfo.addSource == 997 && itemInfo.operationTime > maxItemInfo.operationTime) {
                            maxItemInfo = itemInfo
                        }
                    }
                    val topCard = stackHostView.stackController.findCardView(maxItemInfo)
                    Log.i("StackHostView", "topRecentOperationCard: " + maxItemInfo.title)
                    stackHostView.topCard(topCard)
                }
            } else {
                // The first call after the view is marked recycled only clears the flag, so a
                // restore keeps the existing order and only later calls reorder.
                if (stackHostView.isRecycled) {
                    Log.i(
                        "StackWidgetDelegate",
                        "this stackHostView is first restore"
                    )
                    stackHostView.isRecycled = false
                    return
                }
                val id = stackId!!
                val orderRecords = OrderRecordCache.getInstance().orderRecords
                // An empty orderRecords or a null entry for this id ends the call without
                // reordering.
                val orderRecords997 =
                    if (orderRecords.isEmpty()) null else orderRecords[id]
                if (orderRecords997 == null) {
                    Log.i("StackWidgetDelegate", "predictSource is null")
                    return
                }
                val stackLocalPredictSource =
                    StackLocalPredictSource(id, orderRecords997)
                val currentTime: String = TimeUtils.getCurrentTimeStamp()
                val stackLocalPredictResult = StackLocalPredictResult()
                val weightMap: MutableMap<String, Float> =
                    HashMap()
                // Weight each card by time-of-day closeness of the record and by its rank in it
                for (stackOrderRecord in stackLocalPredictSource.predictSource) {
                    val timeRecord: Long = stackOrderRecord.timestamp.toLong()
                    val calendar = Calendar.getInstance()
                    calendar.timeInMillis = timeRecord
                    // Minutes since midnight plus one; the same +1 on the current time cancels out
                    // in the difference.
                    var timeRecordSecond: Long =
                        (60 * calendar[Calendar.HOUR_OF_DAY] + calendar[Calendar.MINUTE] + 1).toLong()
                    calendar.timeInMillis = currentTime.toLong()
                    timeRecordSecond -= (60 * calendar[Calendar.HOUR_OF_DAY]
                            + calendar[Calendar.MINUTE] + 1).toLong()
                    // Weight falls linearly with the gap in time of day and ignores the date: a
                    // record at 08:00 read at 20:00 gives a gap of 720 minutes and 1 - 720/1440 =
                    // 0.5, while the same minute on any day gives 1.0.
                    val timeWeight =
                        (1.0 - abs(timeRecordSecond) / (60 * 24.toFloat()))
                    val orderRecord: List<String>? = stackOrderRecord.record
                    if (orderRecord != null) {
                        // Only the first ten ids of each record count, and position i adds
                        // timeWeight/(i+1), so with weight 0.5 the first id gains 0.5 and the
                        // third about 0.167; scores add up across records.
                        val sublistSize = min(orderRecord.size, 10)
                        for (i in 0 until sublistSize) {
                            val cardsId = orderRecord[i]
                            val rankWeight = 1 / (i + 1).toFloat() * timeWeight.toFloat()
                            if (weightMap.containsKey(cardsId)) {
                                weightMap[cardsId] = (weightMap[cardsId] ?: 0.0f) + rankWeight
                            } else {
                                weightMap[cardsId] = rankWeight
                            }
                        }
                    }
                    AppLog2.debugLog(
                        "StackLocalEnginCommixtureRules", stackOrderRecord.record.toString() + " "
                                + weightMap
                    )
                }
                val entryList = ArrayList<Map.Entry<String, Float>>(
                    weightMap.entries
                )
                // The order set by EntryValueComparator decides which id the loop below tries
                // first.
                entryList.sortWith(EntryValueComparator())
                val predictResult: MutableList<String> =
                    ArrayList()
                for (entry in entryList) {
                    predictResult.add(entry.key)
                }
                stackLocalPredictResult.stackId = stackLocalPredictSource.stackId
                stackLocalPredictResult.predictResult = predictResult
                // Empty when every record has a null or empty id list.
                if (predictResult.isEmpty()) {
                    Log.i(
                        "StackWidgetDelegate",
                        "stackLocalPredictResult.predictResult is null"
                    )
                    return
                }
                val allItemInfos: List<ItemInfo> = stackHostView.allItemInfos
                // Ids that are empty, match no ItemInfo or have no card view are skipped; the
                // first id that resolves to a card view ends the call, and if that view is already
                // the current one nothing is topped.
                for (cardsId in stackLocalPredictResult.predictResult) {
                    if (cardsId != null && !cardsId.isEmpty()) {
                        val itemInfo =
                            StackAiPredictInfo.getItemInfoByCardId(allItemInfos, cardsId)
                        if (itemInfo != null) {
                            val cardView = stackHostView.stackController.findCardView(itemInfo)
                            if (cardView != null) {
                                if (cardView === stackHostView.stackController.getCurrentCardView()) {
                                    return
                                }
                                Log.i(
                                    "StackWidgetDelegate",
                                    "refreshStackByLocalEngin: " + itemInfo.title
                                )
                                stackHostView.topCard(cardView)
                                return
                            }
                        }
                    }
                }
            }
        }
    }
}
