/*
 * Converts a card whose property is a Gson JsonObject into a TitleWithGuideEntity stored on the
 * card. Any other or null property returns null.
 */
package app.picker

import card.transform.CardTransformer
import com.google.gson.JsonObject
import com.miui.personalassistant.picker.bean.cards.TitleWithGuideEntity
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.utils.GsonUtil

class TitleWithGuideCardConverter : CardTransformer {
    override fun isAllowed(card: Card): Boolean {
        return false
    }

    override fun transform(card: Card, warm: Boolean): Card? {
        val property = card.property
        // The JsonObject check also covers null. No try block surrounds the parse, so a Gson
        // exception propagates to the caller.
        if (property == null || property !is JsonObject) {
            return null
        }
        val propertyEntity =
            GsonUtil.gson.fromJson(property, TitleWithGuideEntity::class.java)
        card.cardContentEntity = propertyEntity
        return card
    }
}
