/*
 * Parses a card's JSON property into a SearchSuitEntity and stores it on the card without changing
 * cardType. A null property or null parse result returns null. A parse exception returns the card
 * without a content entity.
 */
package app.picker

import android.util.Log
import card.transform.CardTransformer
import com.miui.personalassistant.picker.bean.cards.SearchSuitEntity
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.utils.GsonUtil

class SearchSuitCardConverter : CardTransformer {
    /**
     * Always false, whatever the card holds.
     */
    override fun isAllowed(card: Card): Boolean {
        return false
    }

    override fun transform(card: Card, warm: Boolean): Card? {
        val property = card.property
        if (property == null) {
            Log.e("SearchSuitCardConverter", "convert failed: card.property is null")
            return null
        }

        return try {
            val entity = GsonUtil.gson.fromJson(
                property,
                SearchSuitEntity::class.java
            )

            if (entity == null) {
                Log.e("SearchSuitCardConverter", "convert failed: entity == null")
                return null
            }

            card.cardContentEntity = entity
            card
        } catch (e: Exception) {
            // Returning the card rather than null here leaves cardContentEntity unchanged while
            // the caller keeps the card.
            Log.e("SearchSuitCardConverter", "onDisplayCardConvert failed", e)
            card
        }
    }
}
