/*
 * Flow-style holder for card type 21 with SearchSuitEntity content. A SearchItemHelper receives
 * the item view once at creation and performs every bind, and its result is returned as the bind
 * result.
 */
package app.picker.card

import com.miui.personalassistant.picker.bean.CardExtension
import android.view.View
import app.picker.bigwidget.SearchItemHelper
import app.picker.card3.CardViewHolder
import com.miui.personalassistant.picker.bean.cards.SearchSuitEntity
import com.miui.personalassistant.picker.core.bean.Card

class SearchSuitFlowHolder(view: View) : CardViewHolder<Any, CardExtension>(view) {
    lateinit var mDelegate: SearchItemHelper

    override fun onViewHolderCreated(itemView: View) {
        super.onViewHolderCreated(itemView)
        val holder = SearchItemHelper(this)
        holder.initViews(itemView)

        mDelegate = holder
    }

    /**
     * The helper sets up its views in initViews before it is stored, so it is ready by the first
     * bind.
     */
    override fun bindContent(
        card: Card,
        cardContent: Any,
        position: Int
    ) = mDelegate.bind(card, cardContent as SearchSuitEntity, position)

    override fun isContentValid(content: Any) = content is SearchSuitEntity

    override fun isCardTypeValid(cardType: Int) = cardType == 21
}
