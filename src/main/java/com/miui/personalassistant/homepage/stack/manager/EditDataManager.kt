/*
 * Holds at most one card stack edit at a time as a singleton session: the host view, a read-only
 * snapshot of the original order, the working order, and lists of deleted and added items.
 * endSession either discards the edit or commits it. Committing writes the working order into the
 * host's StackItemInfo list and sends it through DragHelper.sendPickerList, unless nothing differs
 * from the snapshot. removeFromSession drops an item from both orders and swaps in a new session,
 * because originalOrder cannot be changed in place. The session is set to null on every path
 * through endSession that reaches its end.
 */
package com.miui.personalassistant.homepage.stack.manager

import android.util.Log
import com.miui.personalassistant.homepage.stack.StackHostView
import com.miui.personalassistant.homepage.stack.StackItemInfo
import com.miui.personalassistant.utils.removeItem
import com.miui.personalassistant.widget.entity.ItemInfo
import picker.drag.DragHelper

/**
 * 卡片叠编辑会话管理
 */
object EditDataManager {

    private const val TAG = "EditDataManager"

    /**
     * The copy made in removeFromSession shares the same currentOrder, deletedItems and addedItems
     * list objects, so changes to those lists carry over between sessions.
     */
    data class EditSession(
        val hostView: StackHostView,
        val originalOrder: List<ItemInfo>,
        val currentOrder: ArrayList<ItemInfo>,
        val deletedItems: ArrayList<ItemInfo>,
        val addedItems: ArrayList<ItemInfo>
    )

    /**
     * Null means no edit is open; both methods then only log a warning and return.
     */
    var currentSession: EditSession? = null

    /**
     * 结束编辑
     * @param commit true=提交更改到数据，false=丢弃更改
     */
    fun endSession(commit: Boolean) {
        val session = currentSession
        if (session == null) {
            Log.w(TAG, "endSession: no active session")
            return
        }

        if (commit) {
            val currentSize = session.currentOrder.size
            val deletedSize = session.deletedItems.size
            val addedSize = session.addedItems.size
            Log.i(
                TAG,
                "endSession: committing changes, currentCount=$currentSize, deletedCount=$deletedSize, addedCount=$addedSize"
            )

            // 打印当前顺序中的所有 ItemInfo
            session.currentOrder.forEachIndexed { index, item ->
                Log.i(TAG, "endSession: currentOrder[$index] title=${item.title}, id=${item.id}, hashCode=${item.hashCode()}")
            }

            val hostView = session.hostView
            val stackInfo = hostView.itemInfo as? StackItemInfo
            if (stackInfo != null) {
                val cardsItemInfoList = stackInfo.stackItems
                Log.i(TAG, "endSession: before update, cardsItemInfoList.size=${cardsItemInfoList.size}")
                // List equality needs the same size and pairwise equal elements in the same order;
                // for example, original [A,B] against current [B,A] counts as a change and is
                // committed.
                val noChanges = session.currentOrder == session.originalOrder &&
                        session.deletedItems.isEmpty() &&
                        session.addedItems.isEmpty()
                if (!noChanges) {
                    // A separate list is taken before clearing, so the data survives even if
                    // stackItems and currentOrder are the same list, and the list passed to
                    // sendPickerList does not follow later edits to stackItems.
                    val currentOrderList = session.currentOrder.toList()
                    cardsItemInfoList.clear()
                    cardsItemInfoList.addAll(currentOrderList)
                    Log.i(TAG, "endSession: after update, cardsItemInfoList.size=${cardsItemInfoList.size}")
                    val stackId = stackInfo.stackId
                    Log.i(TAG, "syncToPA: syncing to PA, stackId=$stackId, count=${currentOrderList.size}")
                    DragHelper.sendPickerList(stackId, false, currentOrderList)
                } else {
                    Log.i(TAG, "endSession: no changes detected, skip update")
                }
            } else {
                // Nothing is written here, yet the session is still cleared below, so the edit is
                // lost.
                Log.e(TAG, "endSession: stackInfo is null, cannot commit")
            }
        } else {
            Log.i(TAG, "endSession: discarding changes")
        }

        currentSession = null
    }

    fun removeFromSession(itemInfo: ItemInfo) {
        val session = currentSession ?: run {
            Log.w(TAG, "removeFromSession: no active session")
            return
        }

        // removeItem reports whether anything was removed; both orders are tried so the item
        // disappears from each list it is in.
        val removedFromCurrent = session.currentOrder.removeItem(itemInfo)
        // 从 originalOrder 中移除（创建新的列表，因为 originalOrder 是只读的）
        val newOriginalOrder = session.originalOrder.toMutableList()
        val removedFromOriginal = newOriginalOrder.removeItem(itemInfo)

        // If the item is in neither order, the session is left exactly as it was.
        if (!removedFromCurrent && !removedFromOriginal) {
            Log.w(TAG, "removeFromSession: item not found, title=${itemInfo.title}")
            return
        }

        // 创建新的 session，包含更新后的 originalOrder
        currentSession = EditSession(
            hostView = session.hostView,
            originalOrder = newOriginalOrder,
            currentOrder = session.currentOrder,
            deletedItems = session.deletedItems,
            addedItems = session.addedItems
        )

        Log.i(
            TAG,
            "removeFromSession: removed item, title=${itemInfo.title}, " +
                    "removedFromCurrent=$removedFromCurrent, removedFromOriginal=$removedFromOriginal"
        )
    }
}
