/*
 * Shows a search-result app entry, card type 20, by handing all binding to a WidgetGroupItemHolder
 * built with this holder. The delegate's views are set up in onViewHolderCreated, which must run
 * before bindContent.
 */
package app.picker.card2

import android.view.View
import com.miui.personalassistant.picker.bean.CardExtension
import com.miui.personalassistant.picker.bean.cards.SearchAppEntity
import com.miui.personalassistant.picker.core.bean.Card
import app.picker.bigwidget.WidgetGroupItemHolder
import app.listener2.CardViewHolder

internal class SearchAppCardHolder2(view: View) : CardViewHolder<SearchAppEntity, CardExtension>(view) {

    private lateinit var mDelegate: WidgetGroupItemHolder

    override fun isContentValid(content: Any) = content is SearchAppEntity

    override fun isCardTypeValid(cardType: Int) = cardType == 20

    override fun bindContent(card: Card, content: SearchAppEntity, position: Int): Boolean {
        // Whether the bind succeeds is decided by the delegate alone.
        return mDelegate.bindEntity(card, content)
    }

    override fun onViewHolderCreated(itemView: View) {
        super.onViewHolderCreated(itemView)
        mDelegate = WidgetGroupItemHolder(this)
        mDelegate.initViews(itemView)
    }
}
