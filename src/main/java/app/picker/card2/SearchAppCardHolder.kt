/*
 * Shows an app search result for view code 20 by handing all work to a SearchItemHelper.
 * onViewHolderCreated builds the helper and lets it find its views inside the item view.
 * bindContent later passes it the card, the cast SearchAppEntity and the position, and returns the
 * helper's result.
 */
package app.picker.card2

import com.miui.personalassistant.picker.bean.CardExtension
import android.view.View
import app.listener2.CardViewHolder
import app.picker.bigwidget.SearchItemHelper
import com.miui.personalassistant.picker.bean.cards.SearchAppEntity
import com.miui.personalassistant.picker.bean.extension.PickerSearchResultExtension
import com.miui.personalassistant.picker.core.bean.Card

class SearchAppCardHolder(view:View?):CardViewHolder<Any, CardExtension>(view!!) {
    lateinit var mDelegate: SearchItemHelper

    override fun isContentValid(content:Any): Boolean {
        return content is SearchAppEntity
    }

    override fun isCardTypeValid(viewCode:Int): Boolean {
        return viewCode == 20
    }

    override fun bindContent(card:Card, content:Any, position:Int):Boolean {
        // mDelegate is lateinit, so binding before onViewHolderCreated throws.
        return mDelegate.bind(card, content as SearchAppEntity, position)
    }

    override fun onViewHolderCreated(itemView: View) {
        super.onViewHolderCreated(itemView)
        var delegate = SearchItemHelper(this)
        delegate.initViews(itemView)

        val isSearchResult = extension is PickerSearchResultExtension
        this.mDelegate = delegate
    }
}
