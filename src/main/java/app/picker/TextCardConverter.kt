/*
 * Parses a card's property into a TextEntity and retypes the card to 29. A null property returns
 * null. A parse failure is logged, but the card is still retyped and returned.
 */
package app.picker

import android.util.Log
import card.transform.CardTransformer
import com.miui.personalassistant.picker.bean.cards.TextEntity
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.utils.GsonUtil

class TextCardConverter : CardTransformer {
    /**
     * Always false, whatever the card holds.
     */
    override fun isAllowed(card: Card): Boolean {
        return false
    }

    override fun transform(card: Card, warm: Boolean): Card? {
        val property = card.property
        if (property == null) {
            Log.w("TextCardConverter", "property is null.")
            return null
        }
        try {
            card.cardContentEntity = GsonUtil.gson.fromJson(
                property,
                TextEntity::class.java
            )
        } catch (e: Exception) {
            Log.e("TextCardConverter", "parse property error !", e)
        }
        // Runs even after a parse failure, so the card reaches the caller as type 29 with its
        // previous content entity.
        card.cardType = 29
        return card
    }
}
