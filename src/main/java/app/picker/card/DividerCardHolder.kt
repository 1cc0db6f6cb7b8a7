/*
 * Holder for a divider card whose content must be a DividerEntity. The card type it accepts
 * depends on the layout flag given at construction. Binding always succeeds and never touches the
 * views.
 */
package app.picker.card

import com.miui.personalassistant.picker.bean.CardExtension
import android.view.View
import app.picker.card3.CardViewHolder
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.bean.cards.DividerEntity
import com.miui.personalassistant.picker.core.bean.Card

/**
 * 分割线卡片 ViewHolder。
 * 分割线是纯视觉元素，无需数据绑定，bindContent 直接返回 true。
 */
class DividerCardHolder(itemView: View, private val wideLayout: Boolean) : CardViewHolder<Any, CardExtension>(itemView) {

    private lateinit var divider: View

    override fun isContentValid(cardContentEntity: Any): Boolean {
        return cardContentEntity is DividerEntity
    }

    override fun isCardTypeValid(type: Int): Boolean {
        // With wideLayout true only type 35 is accepted, and with false only type 23.
        return type == (if (wideLayout) 35 else 23)
    }

    override fun bindContent(
        card: Card, cardContentEntity: Any, position: Int
    ): Boolean {
        // 分割线是纯视觉元素，无数据需要绑定
        return true
    }

    override fun onViewHolderCreated(itemView: View) {
        super.onViewHolderCreated(itemView)
        divider = findViewById(R.id.divider)
    }
}
