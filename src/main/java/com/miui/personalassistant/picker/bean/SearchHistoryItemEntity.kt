/*
 * Search history entry that is usable as a hot word item.
 */
package com.miui.personalassistant.picker.bean

import hotword.HotWordItem

/**
 * @Description : 历史记录实体
 */
data class SearchHistoryItemEntity(
    val keyword: String,
    val timestamp: Long
) : HotWordItem {
    /**
     * Derived on each read from keyword, so the two always match.
     */
    override val name: String
        get() = keyword
}
