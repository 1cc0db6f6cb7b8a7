/*
 * Contract for turning one card into another card, or null, per card.
 */
package card.transform

import com.miui.personalassistant.picker.core.bean.Card

interface CardTransformer {

    fun transform(card: Card, isRealTime: Boolean): Card?

    fun isAllowed(card: Card): Boolean
}
