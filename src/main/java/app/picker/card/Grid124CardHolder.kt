/*
 * Binds grid card type 16: a small widget cell on the left and a double holder on the right.
 * onViewHolderCreated creates the widget delegate on widget_container and the double holder on
 * grid_n124_end_item. bindContent runs the GridCard bind, binds getCardAt(0, 0) into the widget
 * delegate and loads its preview, then gives getCardAt(0, 1) and getCardAt(1, 1) to the right-hand
 * holder.
 */
package app.picker.card

import android.view.View
import app.picker.card2.SmallWidgetCardWidgetDelegate
import picker.card.holder.GridDoubleViewHolder
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.bean.cards.GridEntity
import com.miui.personalassistant.picker.core.bean.Card

class Grid124CardHolder : GridCard {

    private var widgetBinder: SmallWidgetCardWidgetDelegate? = null
    private var endItemBinder: GridDoubleViewHolder? = null

    constructor(
        view: View,
    ) : super(view)

    override fun isCardTypeValid(cardType: Int): Boolean {
        return cardType == 16
    }

    override fun bindContent(
        itemData: Card,
        content: GridEntity,
        position: Int,
    ): Boolean {
        val gridEntity = content as GridEntity;
        super.bindContent(itemData, gridEntity, position)
        val leftCard = getCardAt(0, 0)
        // loadPreviewImage always follows bindViewHolder on the same delegate, and both calls are
        // skipped together when the delegate is null.
        widgetBinder?.also {
            it.bindViewHolder(leftCard, holderPosition)
            it.loadPreviewImage()
        }
        val rightTopCard = getCardAt(0, 1)
        val rightBottomCard = getCardAt(1, 1)
        endItemBinder?.bindCards(rightTopCard, rightBottomCard)
        return true;
    }

    override fun onViewHolderCreated(itemView: View) {
        super.onViewHolderCreated(itemView)
        val widgetContainer: View? = findViewById(R.id.widget_container)
        widgetBinder = createFourthHolder(widgetContainer)
        val endItemView: View? = findViewById(R.id.grid_n124_end_item)
        endItemBinder = createThirdHolder(endItemView)
    }

}
