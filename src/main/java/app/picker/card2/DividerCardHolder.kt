/*
 * Binds a divider card holding a DividerEntity. The large flag set at construction picks the
 * accepted card type, 35 when true and 23 otherwise. Binding changes nothing on the view.
 */
package app.picker.card2

import com.miui.personalassistant.picker.bean.CardExtension
import android.view.View
import app.listener2.CardViewHolder
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.bean.cards.DividerEntity
import com.miui.personalassistant.picker.core.bean.Card

class DividerCardHolder(itemView: View, val large: Boolean) : CardViewHolder<Any, CardExtension>(itemView) {

    lateinit var divider: View

    public override fun isContentValid(content: Any): Boolean {
        return content is DividerEntity
    }

    override fun isCardTypeValid(cardType: Int): Boolean {
        return cardType == if (large) 35 else 23
    }

    override fun bindContent(card: Card, content: Any, position: Int): Boolean {
        // The cast throws for any content that is not a DividerEntity.
        val data = content as DividerEntity

        // 没有需要动态设置的属性，直接绑定成功
        return true
    }

    override fun onViewHolderCreated(itemView: View) {
        super.onViewHolderCreated(itemView)
        this.divider = findViewById(R.id.divider)
    }
}
