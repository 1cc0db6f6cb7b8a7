/*
 * Text card data class whose nullable content list feeds firstExpandEntity.
 */
package com.miui.personalassistant.picker.bean.cards

import com.miui.personalassistant.picker.bean.content.BasePropertyEntity
import com.miui.personalassistant.picker.bean.content.TextContentEntity
import com.miui.personalassistant.picker.bean.content.TextExpandEntity

data class TextEntity(
    var cardContentList: List<TextContentEntity>? = null
) : BasePropertyEntity() {
    /**
     * Null if the list is null or empty or if item 0 has no expandContent; later items are never
     * checked.
     */
    fun firstExpandEntity(): TextExpandEntity? {
        return cardContentList?.getOrNull(0)?.expandContent
    }
}
