/*
 * Binds a type-16 grid card made of one small widget at cell (0,0) and a pair of cells, (0,1) and
 * (1,1), on the end side. onViewHolderCreated builds the small-widget delegate and the
 * GridDoubleHolder. After the base bind, bindContent hands cells to each of them and skips any
 * that is still null.
 */
package app.picker.card2

import android.view.View
import app.picker.bigwidget.SmallWidgetCardWidgetDelegate
import app.picker.gridcards.GridDoubleHolder
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.bean.cards.GridEntity
import com.miui.personalassistant.picker.core.bean.Card

/**
 * Grid124 卡片 ViewHolder
 * 
 * 适用于卡片类型：16
 */
class Grid124CardHolder(itemView: View) : GridCardHolder(itemView) {
    
    // 第1个子视图：小卡片
    private var widgetHolder: SmallWidgetCardWidgetDelegate? = null
    
    // 第2个子视图：两个栅格
    private var endItem: GridDoubleHolder? = null

    override fun isCardTypeValid(cardType: Int): Boolean {
        return cardType == 16
    }

    override fun bindContent(card: Card, content: Any, position: Int): Boolean {
        val gridEntity = content as GridEntity
        
        super.bindContent(card, gridEntity, position)
        
        // 第1个子视图：小卡片，位置 (0, 0)
        val cardInEnd = getCardAt(0, 0)
        widgetHolder?.let {
            // The widget is bound with this holder's holder property before its preview image is
            // loaded. Grid142CardHolder uses the same order.
            it.bindViewHolder(cardInEnd, this.holder)
            it.loadPreviewImage()
        }
        
        // 第2个子视图：两个栅格，位置 (0, 1) 和 (1, 1)
        endItem?.bindCards(getCardAt(0, 1), getCardAt(1, 1))
        
        return true
    }

    override fun onViewHolderCreated(itemView: View) {
        super.onViewHolderCreated(itemView)
        
        // The widget container is looked up directly on the card root, not inside an item view as
        // in the large-widget layouts.
        widgetHolder = createSmallWidgetDelegate(findViewById(R.id.widget_container))
        
        endItem = createGridDoubleHolder(findViewById(R.id.grid_n124_end_item))
    }
}
