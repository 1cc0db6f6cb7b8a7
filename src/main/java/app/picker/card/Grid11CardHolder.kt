/*
 * Binds grid card type 11, which has a single widget area. onViewHolderCreated builds a widget
 * binder on the widget_container view, and each bindContent runs the GridCard bind first, then
 * hands the card at getCardAt(0, 0) to that binder with holderPosition. Until onViewHolderCreated
 * has run, the binder is null and only the parent bind takes place.
 */
package app.picker.card

import android.view.View
import app.picker.card2.ExtendedBigWidgetCardWidgetDelegate
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.bean.cards.GridEntity
import com.miui.personalassistant.picker.core.bean.Card

class Grid11CardHolder : GridCard {

    private var widgetBinder: ExtendedBigWidgetCardWidgetDelegate? = null

    constructor(
        view: View,
    ) : super(view)

    override fun isCardTypeValid(cardType: Int): Boolean {
        return cardType == 11
    }

    override fun bindContent(
        itemData: Card,
        content: GridEntity,
        position: Int,
    ): Boolean {
        val gridEntity = content as GridEntity
        super.bindContent(itemData, gridEntity, position)
        val leftCard = getCardAt(0, 0)
        widgetBinder?.bindViewHolder(leftCard, holderPosition)
        // The result of the parent bind is ignored; this method reports success on every call.
        return true
    }

    override fun onViewHolderCreated(itemView: View) {
        super.onViewHolderCreated(itemView)
        val widgetContainer: View? = findViewById(R.id.widget_container)
        widgetBinder = createSecondHolder(widgetContainer)
    }

}
