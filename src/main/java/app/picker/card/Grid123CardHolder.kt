/*
 * Binds grid card type 14: a top cell that pairs a widget binder with a banner content binder, and
 * a bottom double holder. onViewHolderCreated finds grid_n123_top_item and grid_n123_bottom_item
 * and creates the binders inside them. bindContent runs the GridCard bind first, sends
 * getCardAt(0, 0) through bindHolders with the top pair, then gives getCardAt(1, 0) and
 * getCardAt(1, 1) to the bottom holder. Any binder left null is passed as null or skipped.
 */
package app.picker.card

import android.view.View
import app.picker.card2.ExtendedBigWidgetCardWidgetDelegate
import picker.card.holder.GridDoubleViewHolder
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.bean.cards.GridEntity
import com.miui.personalassistant.picker.core.bean.Card

class Grid123CardHolder(view: View) : GridCard(view) {

    private var topWidgetBinder: ExtendedBigWidgetCardWidgetDelegate? = null
    private var topContentBinder: BigBannerViewHolder? = null
    private var bottomWidgetBinder: GridDoubleViewHolder? = null

    override fun isCardTypeValid(cardType: Int): Boolean {
        return cardType == 14
    }

    override fun bindContent(
        itemData: Card,
        content: GridEntity,
        position: Int,
    ): Boolean {
        val gridEntity = content as GridEntity
        super.bindContent(itemData, gridEntity, position)
        val topCard = getCardAt(0, 0)
        bindHolders(topCard, topWidgetBinder, topContentBinder)
        val bottomLeftCard = getCardAt(1, 0)
        val bottomRightCard = getCardAt(1, 1)
        bottomWidgetBinder?.bindCards(bottomLeftCard, bottomRightCard)
        return true
    }

    override fun onViewHolderCreated(itemView: View) {
        super.onViewHolderCreated(itemView)
        val topItemView: View? = findViewById(R.id.grid_n123_top_item)
        // Both top binders are created only when the top item exists; otherwise they stay null and
        // bindHolders receives two nulls.
        if (topItemView != null) {
            topWidgetBinder = createSecondHolder(topItemView.findViewById(R.id.widget_container))
            topContentBinder = createFirstHolder(topItemView.findViewById(R.id.content_view))
        }
        val bottomItemView: View? = findViewById(R.id.grid_n123_bottom_item)
        // Unlike the top item, the bottom view goes to createThirdHolder without a null check.
        bottomWidgetBinder = createThirdHolder(bottomItemView)
    }

}
