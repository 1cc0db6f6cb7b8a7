/*
 * Mutable data holder for one picker card: its identity, type, title, raw JSON property, content
 * entity, grid and style fields, an optional parent card and a bitmap.
 */
package com.miui.personalassistant.picker.core.bean

import android.graphics.Bitmap
import com.google.gson.JsonElement

class Card {
    var cardUuid: String? = ""
    var cardType: Int = NO_TYPE
    /** View type the list renders this card with instead of its cardType; NO_TYPE when it has none. */
    var renderViewType: Int = NO_TYPE
    var cardTitle: String? = ""
    var property: JsonElement? = null
    var cardContentEntity: Any? = null

    var id: Long? = null

    var gridId       : Int = -1
    var isHeaderGroup: Boolean = false
    var isBottomGroup: Boolean = false
    var isOnlyShowBitmap: Boolean = false

    var style      : Int = -1
    var originStyle: Int = -1

    var parentCard: Card? = null

    var bitmap: Bitmap? = null

    companion object {
        /**
         * Default value of cardType and renderViewType when no type applies.
         */
        const val NO_TYPE = -1
    }

    /**
     * parentCard is printed through its own toString, so each ancestor in the chain appears nested
     * inside the output.
     */
    override fun toString(): String {
        return "Card(cardId=$cardUuid, cardType=$cardType, cardTitle=$cardTitle, property=$property, cardContentEntity=$cardContentEntity," +
                " parentCard=$parentCard)"
    }
}
