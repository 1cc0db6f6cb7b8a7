/*
 * Accepts only a card whose property is a Gson JsonObject, parsing it into a TitleWithGuideEntity
 * attached to the card. Any other property, null included, yields null, and the card type is never
 * changed.
 */
package app.picker.convert

import app.picker.converter.CardConverter
import com.google.gson.JsonObject
import com.miui.personalassistant.picker.bean.cards.TitleWithGuideEntity
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.utils.JsonUtils

class TitleWithGuideCardConverter : CardConverter {
    override fun supports(card: Card): Boolean {
        return false
    }

    /**
     * Nothing is caught here, so a Gson parse failure propagates to the caller.
     */
    override fun convert(card: Card, cache: Boolean): Card? {
        val property = card.property
        if (property != null && property is JsonObject) {
            card.cardContentEntity = JsonUtils.gson.fromJson(
                property, TitleWithGuideEntity::class.java
            )
        } else {
            return null
        }
        return card
    }
}
