package app.picker.converter

import com.miui.personalassistant.picker.core.bean.Card

/**
 * Turns a card from the server into the display card its holder binds (sets cardContentEntity and
 * the display cardType). Callers ask [accepts]; converters answer it directly or through canConvert
 * or supports, the names they write that check under.
 */
interface CardConverter {

    /** Converts [card] in place; null when it cannot be shown. [cache] asks to cache its images. */
    fun convert(card: Card, cache: Boolean): Card?

    fun canConvert(card: Card): Boolean = false

    fun supports(card: Card): Boolean = false

    fun accepts(card: Card): Boolean = canConvert(card) || supports(card)
}
