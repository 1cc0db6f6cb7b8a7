/*
 * Shows a suit search result for view code 21 through a SearchItemHelper that onViewHolderCreated
 * builds and initializes on the item view. bindContent casts the content to SearchSuitEntity and
 * returns whatever the helper's bind reports.
 */
package app.picker.card2

import com.miui.personalassistant.picker.bean.CardExtension
import android.view.View
import app.listener2.CardViewHolder
import app.picker.bigwidget.SearchItemHelper
import com.miui.personalassistant.picker.bean.cards.SearchSuitEntity
import com.miui.personalassistant.picker.core.bean.Card

class SearchSuitCardHolder(view:View?):CardViewHolder<Any, CardExtension>(view!!) {
    lateinit var mDelegate: SearchItemHelper

    override fun isContentValid(content:Any): Boolean {
        return content is SearchSuitEntity
    }

    override fun isCardTypeValid(viewCode:Int): Boolean {
        return viewCode == 21
    }

    override fun bindContent(card:Card, content:Any, position:Int):Boolean {
        return mDelegate.bind(card, content as SearchSuitEntity, position)
    }

    override fun onViewHolderCreated(itemView: View) {
        super.onViewHolderCreated(itemView)

        val delegate = SearchItemHelper(this)
        delegate.initViews(itemView)
        // Assigned only after initViews has finished, so bindContent must not run before
        // onViewHolderCreated.
        this.mDelegate = delegate
    }

}
