/*
 * Binds a card whose content is a GridEntity as a two-row grid, giving each row holder two cells
 * read by (row, column) through getCardAt. onViewHolderCreated must run first to create the row
 * holders; if it has not, the null-safe calls skip the row binds.
 */
package app.picker.card2

import android.view.View
import app.picker.gridcards.GridDoubleHolder
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.bean.cards.GridEntity
import com.miui.personalassistant.picker.core.bean.Card

class GridWidgetViewHolder(view: View) : GridCardHolder(view) {

    private var firstItemView: GridDoubleHolder? = null

    private var lastItemView: GridDoubleHolder? = null

    override fun isCardTypeValid(cardType: Int): Boolean {
        return cardType == 18
    }

    override fun onBindData(card: Card, content: Any, position: Int): Boolean {
        val widgetEntity = content as GridEntity
        super.onBindData(card, widgetEntity, position)
        // The parent bind runs first, so getCardAt reads the entity just bound; row 0 takes cells
        // (0,0) and (0,1), row 1 takes (1,0) and (1,1).
        firstItemView?.bindCards(getCardAt(0, 0), getCardAt(0, 1))
        lastItemView?.bindCards(getCardAt(1, 0), getCardAt(1, 1))
        return true
    }

    override fun onViewHolderCreated(itemView: View) {
        super.onViewHolderCreated(itemView)
        // 绑定第一行视图
        firstItemView = createDoubleHolder(findViewById(R.id.grid_n1234_first_item))
        // 绑定第二行视图
        lastItemView = createDoubleHolder(findViewById(R.id.grid_n1234_last_item))
    }

}
