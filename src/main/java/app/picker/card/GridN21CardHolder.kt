/*
 * Binds a grid card of type 13 that shows two small widget previews. onViewHolderCreated builds
 * one delegate for each of the start and end item views. bindContent lets the GridCard base bind
 * first, then hands the cards from getCardAt(0, 0) and getCardAt(0, 1) to the start and end
 * delegates and loads each preview.
 */
package app.picker.card

import android.view.View
import app.picker.card2.SmallWidgetCardWidgetDelegate
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.bean.cards.GridEntity
import com.miui.personalassistant.picker.core.bean.Card

class GridN21CardHolder(view: View) : GridCard(view) {
    var mEndItemHolder: SmallWidgetCardWidgetDelegate? = null
    var mStartItemHolder: SmallWidgetCardWidgetDelegate? = null

    override fun isCardTypeValid(int: Int): Boolean = int == 13

    override fun bindContent(card: Card, cardContentEntity: GridEntity, int: Int): Boolean {
        val gridEntity = cardContentEntity as GridEntity
        super.bindContent(card, gridEntity, int)
        val startCard = getCardAt(0, 0)
        mStartItemHolder?.bindViewHolder(
            startCard, holderPosition)
        mStartItemHolder?.loadPreviewImage()
        val endCard = getCardAt(0, 1)
        mEndItemHolder?.bindViewHolder(
            endCard, holderPosition)
        mEndItemHolder?.loadPreviewImage()
        // Reports success even when a delegate is null, since each delegate call is skipped by the
        // safe call.
        return true
    }

    override fun onViewHolderCreated(view: View) {
        super.onViewHolderCreated(view)
        mStartItemHolder = createFourthHolder(
            findViewById<View>(
                R.id.grid_n21_start_item
            )
        )
        mEndItemHolder = createFourthHolder(
            findViewById<View>(
                R.id.grid_n21_end_item
            )
        )
    }
}
