package app.listener2

import com.miui.personalassistant.picker.bean.CardExtension
import com.miui.personalassistant.picker.bean.cards.RegularWidgetEntity
import com.miui.personalassistant.widget.entity.ItemInfo

/**
 * 卡片上各按钮操作的回调。
 */
interface CardActionListener {
    /**
     * 卡片替换按钮的点击事件。
     *
     * @param itemInfo 卡片本体
     */
    fun onCardReplaceBtnClick(itemInfo: ItemInfo)

    /**
     * 卡片调序按钮的触摸事件。
     *
     * @param viewHolder 被触摸的卡片
     */
    fun onCardSwapBtnTouch(viewHolder: CardViewHolder<RegularWidgetEntity, CardExtension>)

    /**
     * 卡片删除按钮的点击事件。
     *
     * @param position   卡片索引
     * @param deleteMode 删除类型
     */
    fun onCardDeleteBtnClick(position: Int, deleteMode: Int)
}
