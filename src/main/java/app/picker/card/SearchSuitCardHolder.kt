/*
 * Binds search results of card type 21 with SearchSuitEntity content by delegating to an
 * AppWidgetGroupItemHolder created in onViewHolderCreated. The delegate's bindData result is
 * returned as the bind result.
 */
package app.picker.card

import com.miui.personalassistant.picker.bean.CardExtension
import android.view.View
import app.picker.card2.AppWidgetGroupItemHolder
import app.picker.card3.CardViewHolder
import com.miui.personalassistant.picker.bean.cards.SearchSuitEntity
import com.miui.personalassistant.picker.core.bean.Card

class SearchSuitCardHolder(view: View) : CardViewHolder<Any, CardExtension>(view) {
    lateinit var mDelegate: AppWidgetGroupItemHolder

    override fun onViewHolderCreated(itemView: View) {
        super.onViewHolderCreated(itemView)

        mDelegate = AppWidgetGroupItemHolder(this).apply { initViews(itemView) }
    }

    /**
     * The cast throws ClassCastException for other content, while isContentValid limits content to
     * SearchSuitEntity.
     */
    override fun bindContent(
        card: Card,
        cardContent: Any,
        position: Int
    ) = mDelegate.bindData(card, cardContent as SearchSuitEntity, position)

    override fun isContentValid(content: Any) = content is SearchSuitEntity

    override fun isCardTypeValid(cardType: Int) = cardType == 21
}
