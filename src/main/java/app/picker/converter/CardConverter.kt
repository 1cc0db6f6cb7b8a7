package app.picker.converter

import com.miui.personalassistant.picker.core.bean.Card

/**
 * Turns a card from the server into the display card its holder binds (sets cardContentEntity and
 * the display cardType). The converters name their "handles this card" check canConvert, supports
 * or accepts; each answers false unless a converter overrides it.
 */
interface CardConverter {

    /** Converts [card] in place; null when it cannot be shown. [cache] asks to cache its images. */
    fun convert(card: Card, cache: Boolean): Card?

    fun canConvert(card: Card): Boolean = false

    fun supports(card: Card): Boolean = false

    fun accepts(card: Card): Boolean = false
}
