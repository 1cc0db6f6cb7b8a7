/*
 * Binds grid card type 15: a double holder at the start and a widget-plus-banner pair at the end.
 * onViewHolderCreated builds the double holder on grid_n132_top_item and, when grid_n132_last_item
 * exists, the pair on that item's widget_container and content_view. bindContent runs the GridCard
 * bind, gives getCardAt(0, 0) and getCardAt(0, 1) to the double holder, then sends getCardAt(1, 0)
 * through bindHolders with the end pair.
 */
package app.picker.card

import android.view.View
import app.picker.card2.ExtendedBigWidgetCardWidgetDelegate
import picker.card.holder.GridDoubleViewHolder
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.bean.cards.GridEntity
import com.miui.personalassistant.picker.core.bean.Card

class Grid132CardHolder : GridCard {
    private var startItemBinder: GridDoubleViewHolder? = null
    private var lastWidgetBinder: ExtendedBigWidgetCardWidgetDelegate? = null
    private var lastContentBinder: BigBannerViewHolder? = null

    constructor(
        view: View,
    ) : super(view)

    override fun isCardTypeValid(cardType: Int): Boolean {
        return cardType == 15
    }

    override fun bindContent(
        itemData: Card,
        content: GridEntity,
        position: Int,
    ): Boolean {
        val gridEntity = content as GridEntity
        super.bindContent(itemData, gridEntity, position)
        // The start holder takes cells (0, 0) and (0, 1), the end pair takes (1, 0).
        val topCard = getCardAt(0, 0)
        val bottomCard = getCardAt(0, 1)
        startItemBinder?.bindCards(topCard, bottomCard)
        val rightCard = getCardAt(1, 0)
        bindHolders(rightCard, lastWidgetBinder, lastContentBinder)
        return true
    }

    override fun onViewHolderCreated(itemView: View) {
        super.onViewHolderCreated(itemView)
        val startItemView: View? = findViewById(R.id.grid_n132_top_item)
        startItemBinder = createThirdHolder(startItemView)
        val lastItemView: View? = findViewById(R.id.grid_n132_last_item)
        // Without the last item both end binders stay null and bindHolders receives nulls.
        if (lastItemView != null) {
            lastWidgetBinder = createSecondHolder(lastItemView.findViewById(R.id.widget_container))
            lastContentBinder = createFirstHolder(lastItemView.findViewById(R.id.content_view))
        }
    }
}
