/*
 * Binds a card of type 18 as a two-by-two grid: after the parent class binds the entity, one row
 * holder gets the cards at (0, 0) and (0, 1) and the other gets (1, 0) and (1, 1).
 */
package app.picker.card

import android.view.View
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.bean.cards.GridEntity
import com.miui.personalassistant.picker.core.bean.Card
import picker.card.holder.GridDoubleViewHolder

class GridCardHolder(view: View) : GridCard(view) {

    var firstGridItem: GridDoubleViewHolder? = null
    var lastGridItem: GridDoubleViewHolder? = null

    override fun isCardTypeValid(cardType: Int): Boolean = cardType == 18

    override fun bindContent(card: Card, content: GridEntity, pos: Int): Boolean {
        val entity = content as GridEntity
        super.bindContent(card, entity, pos)

        // Both row holders are assigned only in onViewHolderCreated, so before that runs the safe
        // calls skip them and only the parent binding happens.
        firstGridItem?.bindCards(getCardAt(0, 0), getCardAt(0, 1))
        lastGridItem?.bindCards(
            getCardAt(1, 0),
            getCardAt(1, 1)
        )
        return true
    }

    override fun onViewHolderCreated(itemView: View) {
        super.onViewHolderCreated(itemView)

        firstGridItem = createThirdHolder(findViewById<View>(R.id.grid_n1234_first_item))
        lastGridItem = createThirdHolder(findViewById<View>(R.id.grid_n1234_last_item))
    }
}
