/*
 * Wraps the first two cards of a list already held in cardContentEntity as a left and right pair,
 * and always returns the card with a double column entity attached. Content that is not a list, an
 * empty list, or an element that is not a Card leaves the missing sides unset instead of failing.
 */
package app.picker.convert

import android.util.Log
import com.miui.personalassistant.picker.bean.cards.DoubleColumnEntity
import com.miui.personalassistant.picker.bean.content.BaseContentEntity
import com.miui.personalassistant.picker.core.bean.Card
import app.picker.converter.CardConverter

class DoubleColumnCardConverter : CardConverter {
    companion object {
        private const val TAG = "DoubleColumnCardConverter"
    }

    override fun canConvert(card: Card): Boolean {
        return false
    }

    override fun convert(card: Card, needCache: Boolean): Card {
        val entity = DoubleColumnEntity()
        val obj = card.cardContentEntity
        if (obj is List<*>) {
            try {
                val cards = obj
                if (cards.isNotEmpty()) {
                    entity.leftCard = cards[0] as Card
                }
                if (cards.size > 1) {
                    entity.rightCard = cards[1] as Card
                }
            } catch (e: Exception) {
                Log.e(TAG, "onDisplayCardConvert failed", e)
            }
        }
        // expandContent is set to a new empty entity even when neither side was filled.
        entity.expandContent = BaseContentEntity()
        card.cardContentEntity = entity
        return card
    }
}
