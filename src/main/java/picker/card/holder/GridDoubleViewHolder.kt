/*
 * Binds a two-slot grid card, with one SmallWidgetViewHolder for each slot. onViewHolderCreated
 * must run before bindCards, because it sets the view and creates the two child holders. bindCards
 * uses the first card's type to choose widget or banner layout in both slots, then passes each
 * card to its own slot.
 */
package picker.card.holder

import android.view.View
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.picker.cards.grid.subcards.GridDoubleSubView
import widget.util.ViewExtensions

class GridDoubleViewHolder(itemView: View) : CardViewHolder(itemView) {
    private var gridDoubleView: GridDoubleSubView? = null
    private var firstSingleHolder: SmallWidgetViewHolder? = null
    private var lastSingleHolder: SmallWidgetViewHolder? = null

    override fun onViewHolderCreated(itemView: View) {
        super.onViewHolderCreated(itemView)
        // itemView must be a GridDoubleSubView, or this cast throws.
        gridDoubleView = itemView as GridDoubleSubView
        val firstItem: View? = findViewById(R.id.grid_double_first_single_item)
        // A slot view that is missing leaves its holder null, and binding then skips that slot.
        firstSingleHolder = firstItem?.let { SmallWidgetViewHolder(it).also { holder -> attachHolder(it, holder) } }
        val lastItem: View? = findViewById(R.id.grid_double_last_single_item)
        lastSingleHolder = lastItem?.let { SmallWidgetViewHolder(it).also { holder -> attachHolder(it, holder) } }
    }

    /**
     * Only card's type sets visibility. For types other than 9 and 5, or a null card, the earlier
     * visibility stays, but both slots are still bound.
     */
    fun bindCards(card: Card?, subCard: Card?) {
        // Card type 9 shows the widget items, type 5 the banner items.
        when (card?.cardType) {
            9 -> gridDoubleView?.let { view ->
                view.isWidgetMargin = true
                ViewExtensions.show(view.firstSingleItem.widgetContainer)
                ViewExtensions.hide(view.firstSingleItem.smallBannerContainer)
                ViewExtensions.show(view.lastSingleItem.widgetContainer)
                ViewExtensions.hide(view.lastSingleItem.smallBannerContainer)
                view.updateFirstItemMargin()
            }
            5 -> gridDoubleView?.let { view ->
                view.isWidgetMargin = false
                ViewExtensions.hide(view.firstSingleItem.widgetContainer)
                ViewExtensions.show(view.firstSingleItem.smallBannerContainer)
                ViewExtensions.hide(view.lastSingleItem.widgetContainer)
                ViewExtensions.show(view.lastSingleItem.smallBannerContainer)
                view.updateFirstItemMargin()
            }
        }
        // card goes to the first slot and subCard to the last. Each child holder reads the type of
        // its own card.
        firstSingleHolder?.bindCard(card, null)
        lastSingleHolder?.bindCard(subCard, null)
    }
}
