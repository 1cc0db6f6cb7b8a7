/*
 * Image card with nullable image content items and a float ratio that starts at zero; only the
 * list takes part in data-class equality and copy.
 */
package com.miui.personalassistant.picker.bean.cards

import com.miui.personalassistant.picker.bean.content.BasePropertyEntity
import com.miui.personalassistant.picker.bean.content.ImageContentEntity
import com.miui.personalassistant.picker.bean.content.ImageExpandEntity

data class ImageEntity(var cardContentList: List<ImageContentEntity>? = null) :
    BasePropertyEntity() {
    var ratio: Float = 0.0f

    /**
     * Returns null when the list is null or empty, or when its first item has no expand content.
     */
    fun firstExpandEntity(): ImageExpandEntity? {
        return cardContentList?.getOrNull(0)?.expandContent
    }
}
