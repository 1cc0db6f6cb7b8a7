/*
 * Binds one button in a row of search filters. The selection state lives in the shared
 * PickerSearchResultExtension, not in the holder. bindContent compares this entity by identity
 * with the extension's selected entity to choose the highlighted or the plain background. A click
 * on an unselected filter inside a PickerSearchFragment records analytics and opens the filter
 * page with the last search key. It then moves the selection flag to this entity, stores it in the
 * extension and reports the position through the action callback.
 */
package app.picker.card

import com.miui.personalassistant.picker.track.delegate.SearchResultTrackDelegate
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.bean.CardExtension
import com.miui.personalassistant.picker.bean.cards.SearchFilterEntity
import com.miui.personalassistant.picker.bean.extension.PickerSearchResultExtension
import com.miui.personalassistant.picker.business.search.contract.ViewHolderActionListener
import com.miui.personalassistant.picker.business.search.fragment.PickerSearchFragment
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.picker.fragment.BasicFragment
import com.miui.personalassistant.picker.fragment.PickerFragmentHelper2
import com.miui.personalassistant.picker.viewcontroller.ReferenceResource
import app.picker.card3.CardViewHolder

@ReferenceResource
class SearchFilterViewHolder(view: View) : CardViewHolder<Any, CardExtension>(view), View.OnClickListener {
    /**
     * Both views are nullable and every use goes through a safe call, so a missing view is skipped
     * rather than throwing.
     */
    var buttonLayout: LinearLayout? = null

    var divider: View? = null

    /**
     * Written on each bind and read in onClick to decide whether this filter is already the
     * selected one.
     */
    @JvmField
    var searchFilterEntity: SearchFilterEntity? = null
    override fun isContentValid(content: Any): Boolean {
        return content is SearchFilterEntity
    }

    override fun isCardTypeValid(cardType: Int): Boolean {
        // Accepts only card type 24.
        return cardType == 24
    }

    override fun bindContent(card: Card, content: Any, holderPosition: Int): Boolean {
        searchFilterEntity = content as SearchFilterEntity
        val extension: CardExtension? = extension as CardExtension?
        if (extension !is PickerSearchResultExtension ||
            extension.selectedSearchEntity !== searchFilterEntity
        ) {
            buttonLayout?.background = null
        } else {
            buttonLayout?.setBackgroundResource(R.drawable.pa_picker_bg_item_search_filter)
        }
        // INVISIBLE keeps the divider's space, so rows with and without a divider keep the same
        // height.
        divider?.visibility = if (content.hasDivider) View.VISIBLE else View.INVISIBLE
        return true
    }

    override fun onClick(v: View?) {
        val extension: CardExtension? = extension as CardExtension?
        if (extension !is PickerSearchResultExtension ||
            extension.selectedSearchEntity !== searchFilterEntity
        ) {
            val fragment: BasicFragment? = (this.extension as CardExtension?)?.fragment
            // Outside a PickerSearchFragment the click is ignored entirely, including tracking.
            if (fragment is PickerSearchFragment) {
                val searchFragment = fragment as PickerSearchFragment
                SearchResultTrackDelegate.trackFilterClick()
                val navigator: PickerFragmentHelper2? = searchFragment.getFragmentNavigator()
                navigator?.openFilter(searchFragment, Bundle().apply {
                    putString("searchInfo", searchFragment.resultDelegate.lastSearchKey)
                    putBoolean("key_is_show_back_img", false)
                })
                val pickerSearchResultExtension: CardExtension? = this.extension as CardExtension?
                if (pickerSearchResultExtension is PickerSearchResultExtension) {
                    val selected = pickerSearchResultExtension
                    // Navigation has already been requested at this point, so a null entity leaves
                    // the selection unchanged even though the filter page opens.
                    if (searchFilterEntity == null) return
                    val previous = selected.selectedSearchEntity
                    // The previous entity's flag is cleared before this one is set, so the old and
                    // new entities never both stay marked selected.
                    previous?.isSelected = false
                    searchFilterEntity!!.isSelected = true
                    selected.selectedSearchEntity = searchFilterEntity
                    val actionListener: ViewHolderActionListener<Card>? = selected.actionCallback
                    // The callback receives this holder's position and card so the list can react
                    // to the new selection.
                    actionListener?.onPostViewHolderAction(1, holderPosition, getItemData() as Card?)
                }
            }
        }
    }

    override fun onViewHolderCreated(itemView: View) {
        super.onViewHolderCreated(itemView)
        buttonLayout = findViewById(R.id.layout_button) as LinearLayout?
        divider = findViewById(R.id.divider)
        // Only the button layout gets the click listener; taps elsewhere on the item do not call
        // onClick.
        buttonLayout?.setOnClickListener(this)
    }
}
