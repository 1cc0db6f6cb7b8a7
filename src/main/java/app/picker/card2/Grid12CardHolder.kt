/*
 * Binds a type-12 grid card as two stacked items: the top one at cell (0,0) and the bottom one at
 * (1,0). Each item view holds a widget container and a content view, and onViewHolderCreated
 * builds a large-widget delegate and a banner holder for each. bindContent runs the base bind,
 * then passes each cell with its own pair to bindCardByType. Cells in column 1 are not read by
 * this layout.
 */
package app.picker.card2

import android.view.View
import app.picker.bigwidget.LargeWidgetExtendedCardDelegate
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.bean.cards.GridEntity
import com.miui.personalassistant.picker.core.bean.Card

/**
 * Grid12 卡片 ViewHolder
 * 
 * 适用于卡片类型：12
 */
class Grid12CardHolder(itemView: View) : GridCardHolder(itemView) {
    
    // 顶部子视图
    private var topWidget: LargeWidgetExtendedCardDelegate? = null
    /**
     * The top fields are set together under one null check, so they are either both set or both
     * null. The bottom pair follows the same rule.
     */
    private var topContent: BigBannerViewHolder? = null
    
    // 底部子视图
    private var bottomWidget: LargeWidgetExtendedCardDelegate? = null
    private var bottomContent: BigBannerViewHolder? = null

    override fun isCardTypeValid(cardType: Int): Boolean {
        return cardType == 12
    }

    override fun bindContent(card: Card, content: Any, position: Int): Boolean {
        val gridEntity = content as GridEntity
        
        super.bindContent(card, gridEntity, position)
        
        // 绑定顶部子视图：位置 (0, 0)
        val topCard = getCardAt(0, 0)
        bindCardByType(topCard, topWidget, topContent)
        
        // 绑定底部子视图：位置 (1, 0)
        val bottomCard = getCardAt(1, 0)
        bindCardByType(bottomCard, bottomWidget, bottomContent)
        
        return true
    }

    override fun onViewHolderCreated(itemView: View) {
        super.onViewHolderCreated(itemView)
        
        // Item views are looked up as nullable, so a layout without one leaves that pair null
        // instead of failing.
        val topItemView: View? = findViewById(R.id.grid_n12_top_item)
        if (topItemView != null) {
            topWidget = createLargeWidgetDelegate(topItemView.findViewById(R.id.widget_container))
            topContent = createBigBannerHolder(topItemView.findViewById(R.id.content_view))
        }
        
        val bottomItemView: View? = findViewById(R.id.grid_n12_bottom_item)
        if (bottomItemView != null) {
            bottomWidget = createLargeWidgetDelegate(bottomItemView.findViewById(R.id.widget_container))
            bottomContent = createBigBannerHolder(bottomItemView.findViewById(R.id.content_view))
        }
    }
}
