/*
 * Wraps a nullable list of cards returned by card transformation.
 */
package card.transform

import com.miui.personalassistant.picker.core.bean.Card

class CardList(var cards: ArrayList<Card>? = null)
