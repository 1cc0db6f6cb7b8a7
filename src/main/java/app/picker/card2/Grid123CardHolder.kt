/*
 * Binds a type-14 grid card laid out as one top item over a pair of bottom cells. After the base
 * bind, cell (0,0) goes to bindCardByType with a large-widget delegate and a banner holder, and
 * cells (1,0) and (1,1) go to a GridDoubleHolder. onViewHolderCreated must run before bindContent.
 * Until it runs, the sub-holders are null, so the bottom bind is skipped and nulls are passed for
 * the top item.
 */
package app.picker.card2

import android.view.View
import app.picker.bigwidget.LargeWidgetExtendedCardDelegate
import app.picker.gridcards.GridDoubleHolder
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.bean.cards.GridEntity
import com.miui.personalassistant.picker.core.bean.Card

/**
 * Grid123 卡片 ViewHolder
 * 
 * 适用于卡片类型：14
 */
class Grid123CardHolder(itemView: View) : GridCardHolder(itemView) {
    
    // 顶部子视图
    private var topWidget: LargeWidgetExtendedCardDelegate? = null
    private var topContent: BigBannerViewHolder? = null
    
    // 底部子视图（两个位置）
    private var bottomItem: GridDoubleHolder? = null

    override fun isCardTypeValid(cardType: Int): Boolean {
        return cardType == 14
    }

    override fun bindContent(card: Card, content: Any, position: Int): Boolean {
        // Unchecked cast: content of any other type throws ClassCastException here.
        val gridEntity = content as GridEntity
        
        // Runs before the getCardAt calls below. Its Boolean result is ignored, so this method
        // returns true in every case that does not throw.
        super.bindContent(card, gridEntity, position)
        
        // 顶部子视图：位置 (0, 0)
        val cardInFirst = getCardAt(0, 0)
        bindCardByType(cardInFirst, topWidget, topContent)
        
        // 底部子视图：位置 (1, 0) 和 (1, 1)
        bottomItem?.bindCards(getCardAt(1, 0), getCardAt(1, 1))
        
        return true
    }

    override fun onViewHolderCreated(itemView: View) {
        super.onViewHolderCreated(itemView)
        
        // The top item view is looked up as nullable. If the layout lacks it, both top sub-holders
        // stay null and bindCardByType receives nulls.
        val topItemView: View? = findViewById(R.id.grid_n123_top_item)
        if (topItemView != null) {
            topWidget = createLargeWidgetDelegate(topItemView.findViewById(R.id.widget_container))
            topContent = createBigBannerHolder(topItemView.findViewById(R.id.content_view))
        }
        
        // Unlike the top item, this lookup is passed straight to the factory with no null check.
        bottomItem = createGridDoubleHolder(findViewById(R.id.grid_n123_bottom_item))
    }
}
