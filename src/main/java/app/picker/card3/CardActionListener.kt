package app.picker.card3

import com.miui.personalassistant.picker.bean.CardExtension
import com.miui.personalassistant.picker.bean.cards.RegularWidgetEntity
import com.miui.personalassistant.widget.entity.ItemInfo

/**
 * Delete reports both the adapter position and the way the card was deleted.
 */
interface CardActionListener {
    fun onCardDeleteBtnClick(position: Int, way: Int)

    fun onCardReplaceBtnClick(itemInfo: ItemInfo)

    fun onCardSwapBtnTouch(holder: CardViewHolder<RegularWidgetEntity, CardExtension>)
}
