/*
 * Picks the content entity that stands for a search result card. App, suit and regular-widget
 * cards give the first entry of their content list, and double-column cards give their expand
 * content. The result is null for a null card, a null or empty list, or any other entity type.
 */
package com.miui.personalassistant.picker.business.search.util

import com.miui.personalassistant.picker.bean.cards.DoubleColumnEntity
import com.miui.personalassistant.picker.bean.cards.RegularWidgetEntity
import com.miui.personalassistant.picker.bean.cards.SearchAppEntity
import com.miui.personalassistant.picker.bean.cards.SearchSuitEntity
import com.miui.personalassistant.picker.bean.content.BaseContentEntity
import com.miui.personalassistant.picker.core.bean.Card

object SearchResultUtil {
    fun getBaseContentEntity(card: Card?): BaseContentEntity? {
        var result: BaseContentEntity? = null
        val cardEntity = card?.cardContentEntity
        if (cardEntity is SearchAppEntity) {
            // Checking for null or empty first keeps the !! and the index 0 access below from
            // throwing.
            if (!cardEntity.cardContentList.isNullOrEmpty()) {
                result = cardEntity.cardContentList!![0]
            }
        } else if (cardEntity is SearchSuitEntity) {
            if (!cardEntity.cardContentList.isNullOrEmpty()) {
                result = cardEntity.cardContentList!![0]
            }
        } else if (cardEntity is RegularWidgetEntity) {
            if (!cardEntity.cardContentList.isNullOrEmpty()) {
                result = cardEntity.cardContentList!![0]
            }
        } else if (cardEntity is DoubleColumnEntity) {
            // Double-column cards skip the list lookup and return their expand content directly.
            return cardEntity.expandContent
        }
        return result
    }
}
