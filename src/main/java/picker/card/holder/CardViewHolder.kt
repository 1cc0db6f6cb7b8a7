/*
 * Fixes content binding and the content and card-type checks to return true for every input, so
 * subclasses do their binding in their own methods instead.
 */
package picker.card.holder

import android.view.View
import com.miui.personalassistant.picker.bean.CardExtension
import com.miui.personalassistant.picker.bean.cards.RegularWidgetEntity
import com.miui.personalassistant.picker.core.bean.Card
import app.picker.card.ChildCardHolder

abstract class CardViewHolder(itemView: View) : ChildCardHolder<RegularWidgetEntity, CardExtension>(itemView) {
    final override fun bindContent(card: Card, content: RegularWidgetEntity, position: Int): Boolean {
        return true
    }

    final override fun isContentValid(fragment: Any): Boolean {
        return true
    }

    final override fun isCardTypeValid(type: Int): Boolean {
        return true
    }
}
