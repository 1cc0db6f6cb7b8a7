/*
 * Binds grid card type 17: a double holder at the start and a small widget delegate at the end.
 * onViewHolderCreated builds the double holder on grid_n142_start_item and the delegate on
 * grid_n142_end_item. bindContent runs the GridCard bind, gives getCardAt(0, 0) and getCardAt(1,
 * 0) to the double holder, then binds getCardAt(0, 1) into the delegate and loads its preview.
 */
package app.picker.card

import android.view.View
import app.picker.card2.SmallWidgetCardWidgetDelegate
import picker.card.holder.GridDoubleViewHolder
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.bean.cards.GridEntity
import com.miui.personalassistant.picker.core.bean.Card

class Grid142CardHolder : GridCard {
    private var startItemBinder: GridDoubleViewHolder? = null
    private var endWidgetBinder: SmallWidgetCardWidgetDelegate? = null

    constructor(view: View) : super(view)

    override fun isCardTypeValid(cardType: Int): Boolean {
        return cardType == 17;
    }

    override fun bindContent(
        itemData: Card,
        content: GridEntity,
        position: Int,
    ): Boolean {
        val gridEntity = content as GridEntity
        super.bindContent(itemData, gridEntity, position)
        val leftTopCard = getCardAt(0, 0)
        val leftBottomCard = getCardAt(1, 0)
        startItemBinder?.bindCards(leftTopCard, leftBottomCard)

        val rightCard = getCardAt(0, 1)
        // bindViewHolder and loadPreviewImage run together and are both skipped when the delegate
        // is null.
        endWidgetBinder?.also {
            it.bindViewHolder(rightCard, holderPosition)
            it.loadPreviewImage()
        }
        return true
    }

    override fun onViewHolderCreated(itemView: View) {
        super.onViewHolderCreated(itemView)
        // Of the grid holders here, this is the only one that calls onViewHolderCreateFinished,
        // and it does so before its own binders are created below.
        onViewHolderCreateFinished()
        val startItemView: View? = findViewById(R.id.grid_n142_start_item)
        startItemBinder = createThirdHolder(startItemView)
        val endItemView: View? = findViewById(R.id.grid_n142_end_item)
        endWidgetBinder = createFourthHolder(endItemView)
    }

}
