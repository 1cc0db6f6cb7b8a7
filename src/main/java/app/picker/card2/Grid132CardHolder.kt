/*
 * Binds a type-15 grid card with a GridDoubleHolder on top for cells (0,0) and (0,1), and a single
 * item below at (1,0). The single item is bound through bindCardByType with a large-widget
 * delegate and a banner holder. It is the mirror of Grid123CardHolder, with the pair above and the
 * single item below. Cell (1,1) is not read.
 */
package app.picker.card2

import android.view.View
import app.picker.bigwidget.LargeWidgetExtendedCardDelegate
import app.picker.gridcards.GridDoubleHolder
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.bean.cards.GridEntity
import com.miui.personalassistant.picker.core.bean.Card

/**
 * Grid132 卡片 ViewHolder
 * 
 * 适用于卡片类型：15
 */
class Grid132CardHolder(itemView: View) : GridCardHolder(itemView) {
    
    // 顶部子视图：两个栅格
    private var topItem: GridDoubleHolder? = null
    
    // 底部子视图
    private var lastWidget: LargeWidgetExtendedCardDelegate? = null
    private var lastContent: BigBannerViewHolder? = null

    override fun isCardTypeValid(cardType: Int): Boolean {
        return cardType == 15
    }

    override fun bindContent(card: Card, content: Any, position: Int): Boolean {
        val gridEntity = content as GridEntity
        
        super.bindContent(card, gridEntity, position)
        
        // 顶部子视图：位置 (0, 0) 和 (0, 1)
        topItem?.bindCards(getCardAt(0, 0), getCardAt(0, 1))
        
        // 底部子视图：位置 (1, 0)
        val lastCard = getCardAt(1, 0)
        bindCardByType(lastCard, lastWidget, lastContent)
        
        return true
    }

    override fun onViewHolderCreated(itemView: View) {
        super.onViewHolderCreated(itemView)
        
        // The top pair holder is created without a null check on the view lookup. The last item's
        // sub-holders are created only if its view is found.
        topItem = createGridDoubleHolder(findViewById(R.id.grid_n132_top_item))
        
        val lastItemView: View? = findViewById(R.id.grid_n132_last_item)
        if (lastItemView != null) {
            lastWidget = createLargeWidgetDelegate(lastItemView.findViewById(R.id.widget_container))
            lastContent = createBigBannerHolder(lastItemView.findViewById(R.id.content_view))
        }
    }
}
