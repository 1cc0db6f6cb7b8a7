/*
 * Binds grid card type 12 as two stacked halves of the same shape, each pairing a widget binder on
 * widget_container with a banner content binder on content_view. onViewHolderCreated looks up
 * grid_n12_top_item and grid_n12_bottom_item and builds a pair inside each. bindContent runs the
 * GridCard bind, then sends getCardAt(0, 0) through bindHolders with the top pair and getCardAt(1,
 * 0) with the bottom pair.
 */
package app.picker.card

import android.view.View
import app.picker.card2.ExtendedBigWidgetCardWidgetDelegate
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.bean.cards.GridEntity
import com.miui.personalassistant.picker.core.bean.Card

class Grid12CardHolder : GridCard {

    private var topWidgetBinder: ExtendedBigWidgetCardWidgetDelegate? = null
    private var topContentBinder: BigBannerViewHolder? = null
    private var bottomWidgetBinder: ExtendedBigWidgetCardWidgetDelegate? = null
    private var bottomContentBinder: BigBannerViewHolder? = null

    constructor(
        view: View,
    ) : super(view)

    override fun isCardTypeValid(cardType: Int): Boolean {
        return cardType == 12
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
        val bottomCard = getCardAt(1, 0)
        bindHolders(bottomCard, bottomWidgetBinder, bottomContentBinder)
        return true;
    }

    override fun onViewHolderCreated(itemView: View) {
        super.onViewHolderCreated(itemView)
        // Each half is checked for null on its own, so a missing top item leaves only the top pair
        // null while the bottom pair is still built.
        val topItemView = findViewById<View>(R.id.grid_n12_top_item)
        if (topItemView != null) {
            // Both halves search their own subtree for the same widget_container and content_view
            // ids, so each pair binds to views inside its own item.
            val topWidgetContainer = topItemView.findViewById<View>(R.id.widget_container)
            topWidgetBinder = createSecondHolder(topWidgetContainer)
            val topContent = topItemView.findViewById<View>(R.id.content_view)
            topContentBinder = createFirstHolder(topContent)
        }
        val bottomItemView = findViewById<View>(R.id.grid_n12_bottom_item)
        if (bottomItemView != null) {
            val bottomWidgetContainer = bottomItemView.findViewById<View>(R.id.widget_container)
            bottomWidgetBinder = createSecondHolder(bottomWidgetContainer)
            val bottomContentView = bottomItemView.findViewById<View>(R.id.content_view)
            bottomContentBinder = createFirstHolder(bottomContentView)
        }
    }

}
