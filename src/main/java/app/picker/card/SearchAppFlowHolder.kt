/*
 * Binds type 20 search results with SearchAppEntity content through a SearchItemHelper. The helper
 * is created and given the item view once, when the holder is created, and its bind result becomes
 * the holder's result.
 */
package app.picker.card

import android.view.View
import app.picker.bigwidget.SearchItemHelper
import app.picker.card3.CardViewHolder
import com.miui.personalassistant.picker.bean.CardExtension
import com.miui.personalassistant.picker.bean.cards.SearchAppEntity
import com.miui.personalassistant.picker.bean.extension.PickerSearchResultExtension
import com.miui.personalassistant.picker.core.bean.Card

/**
 * Flow-style holder for card type 20. All binding goes through SearchItemHelper.
 * SearchAppCardHolder accepts the same type with another delegate.
 */
class SearchAppFlowHolder(view: View) : CardViewHolder<Any, CardExtension>(view) {
    lateinit var mDelegate: SearchItemHelper

    override fun onViewHolderCreated(itemView: View) {
        super.onViewHolderCreated(itemView)
        val holder = SearchItemHelper(this)
        holder.initViews(itemView)

        val isResult = (extension as CardExtension?) is PickerSearchResultExtension

        // The delegate is assigned only after initViews, so bindContent always sees a helper whose
        // views are already resolved. Calling bindContent before onViewHolderCreated would throw
        // on the lateinit field.
        mDelegate = holder
    }

    override fun bindContent(
        card: Card,
        cardContent: Any,
        position: Int
    ) = mDelegate.bind(card, cardContent as SearchAppEntity, position)

    override fun isContentValid(content: Any) = content is SearchAppEntity

    override fun isCardTypeValid(cardType: Int) = cardType == 20
}
