/*
 * Tracks a set of blocked widget ids and reports a widget's status by combining its presence in
 * the database with membership in that set.
 */
package com.miui.personalassistant.utils

import android.util.ArraySet
import com.miui.personalassistant.PAApplication

object ShoppingPageUtils {
    /**
     * 被阻止的小组件 id
     */
    private val blockedIds = ArraySet<Int>(2)

    /**
     * 从 [blockedIds] 中移除 [intArray] 中的 widget id.
     */
    @JvmStatic
    fun removeBlocked(intArray: IntArray) {
        // An empty array removes nothing, and duplicate ids in the array collapse into one set
        // entry.
        when (intArray.size) {
            0 -> blockedIds.removeAll(emptySet())
            1 -> {
                blockedIds.removeAll(setOf(intArray[0]))
            }
            else -> {
                blockedIds.removeAll(intArray.toCollection(mutableSetOf()))
            }
        }
    }

    /**
     * 获取指定小组件卡片的状态.
     * - 0: 组件已添加, 且在 [blockedIds] 中.
     * - 1: 组件已添加.
     * - 2: 组件未添加.
     */
    @JvmStatic
    fun getWidgetStatus(widgetId: Int): Int {
        // The database is checked first, so an id that is blocked but missing from the database
        // reports 2. For example, id 7 present in the database and in blockedIds reports 0.
        if (!WidgetIntentUtils.isWidgetAdded(
                widgetId, PAApplication.instance
            )
        ) {
            return 2
        }
        return if (widgetId in blockedIds) 0 else 1
    }
}
