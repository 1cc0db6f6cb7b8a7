/*
 * Binds a type-17 grid card: a GridDoubleHolder for the start column, cells (0,0) and (1,0), and a
 * small-widget delegate for cell (0,1). Cell (1,1) is not read. Unlike the other grid holders
 * here, onViewHolderCreated calls onViewHolderCreateFinished before creating its sub-holders.
 */
package app.picker.card2

import android.view.View
import app.picker.bigwidget.SmallWidgetCardWidgetDelegate
import app.picker.gridcards.GridDoubleHolder
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.bean.cards.GridEntity
import com.miui.personalassistant.picker.core.bean.Card

/**
 * Grid142 卡片 ViewHolder
 * 
 * 适用于卡片类型：17
 */
class Grid142CardHolder(itemView: View) : GridCardHolder(itemView) {
    
    // 开头子视图：两个栅格
    private var topItem: GridDoubleHolder? = null
    
    // 结尾子视图：小卡片
    private var endWidget: SmallWidgetCardWidgetDelegate? = null

    override fun isCardTypeValid(cardType: Int): Boolean {
        return cardType == 17
    }

    override fun bindContent(card: Card, content: Any, position: Int): Boolean {
        val gridEntity = content as GridEntity
        
        super.bindContent(card, gridEntity, position)
        
        // 开头子视图：位置 (0, 0) 和 (1, 0)
        topItem?.bindCards(getCardAt(0, 0), getCardAt(1, 0))
        
        // 结尾子视图：位置 (0, 1)
        val endCard = getCardAt(0, 1)
        endWidget?.let {
            it.bindViewHolder(endCard, this.holder)
            it.loadPreviewImage()
        }
        
        return true
    }

    override fun onViewHolderCreated(itemView: View) {
        super.onViewHolderCreated(itemView)
        
        // Called before the sub-holders below are assigned, so anything it triggers runs while
        // topItem and endWidget are still null.
        onViewHolderCreateFinished()
        
        topItem = createGridDoubleHolder(findViewById(R.id.grid_n142_start_item))
        
        // The small widget is bound to the end item view itself rather than to a widget_container
        // inside it.
        endWidget = createSmallWidgetDelegate(findViewById(R.id.grid_n142_end_item))
    }
}
