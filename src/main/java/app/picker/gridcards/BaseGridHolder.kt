/*
 * Base for grid card holders that accepts every card type and content and treats bindData as a
 * successful no-op; these final overrides stop subclasses changing that.
 */
package app.picker.gridcards

import android.view.View
import app.picker.card2.CompositeCardHolder
import com.miui.personalassistant.picker.bean.cards.RegularWidgetEntity
import com.miui.personalassistant.picker.core.bean.Card

abstract class BaseGridHolder(itemView: View) : CompositeCardHolder<RegularWidgetEntity>(itemView) {
    final override fun isCardTypeValid(cardType: Int): Boolean = true

    final override fun isContentValid(content: Any): Boolean = true

    final override fun bindData(card: Card, content: RegularWidgetEntity, position: Int): Boolean = true
}
