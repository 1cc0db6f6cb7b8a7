package app.picker.card3

import com.miui.personalassistant.picker.bean.CardExtension
import com.miui.personalassistant.picker.bean.cards.RegularWidgetEntity
import com.miui.personalassistant.widget.entity.ItemInfo

/**
 * Delete reports both the adapter position and the cell id of the card.
 */
interface CardActionListener {
    fun onCardDeleteBtnClick(position: Int, cellId: Int)

    fun onCardReplaceBtnClick(itemInfo: ItemInfo)

    fun onCardSwapBtnTouch(holder: CardViewHolder<RegularWidgetEntity, CardExtension>)
}
