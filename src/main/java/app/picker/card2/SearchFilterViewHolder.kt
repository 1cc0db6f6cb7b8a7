/*
 * Displays one search filter button (card type 24 with a SearchFilterEntity) in picker search
 * results. The button is highlighted only when its entity is the very object held as
 * selectedSearchEntity by a PickerSearchResultExtension. Clicking a filter that is not selected,
 * inside a PickerSearchFragment, tracks the click and opens the filter page with the current
 * search key. It then moves the selection to this entity and reports action 1 through
 * actionCallback. The extension's selectedSearchEntity and each entity's selected flag are shared
 * state that this class updates.
 */
package app.picker.card2

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import app.listener2.CardViewHolder
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.bean.CardExtension
import com.miui.personalassistant.picker.bean.cards.SearchFilterEntity
import com.miui.personalassistant.picker.bean.extension.PickerSearchResultExtension
import com.miui.personalassistant.picker.business.search.fragment.PickerSearchFragment
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.picker.viewcontroller.ReferenceResource

@ReferenceResource
class SearchFilterViewHolder(view: View) : CardViewHolder<Any, CardExtension>(view), View.OnClickListener {
    private var buttonLayout: LinearLayout? = null
    private var divider: View? = null
    /**
     * Set on every bindData and compared in onClick against the selection. It is null before the
     * first bind.
     */
    private var boundEntity: SearchFilterEntity? = null

    override fun isCardTypeValid(cardType: Int): Boolean {
        return cardType == 24
    }

    override fun isContentValid(contentEntity: Any): Boolean {
        return contentEntity is SearchFilterEntity
    }

    override fun bindData(data: Card, contentEntity: Any, position: Int): Boolean {
        val searchFilterEntity = contentEntity as SearchFilterEntity
        boundEntity = searchFilterEntity
        // This is a reference comparison, so an equal but separate entity object is not
        // highlighted. Any other kind of extension always clears the background.
        if (((extension as CardExtension?) !is PickerSearchResultExtension
                    || ((extension as CardExtension?) as PickerSearchResultExtension).selectedSearchEntity !== boundEntity)
        ) {
            buttonLayout?.background = null
        } else {
            buttonLayout?.setBackgroundResource(
                R.drawable.pa_picker_bg_item_search_filter
            )
        }
        // INVISIBLE rather than GONE keeps the divider's space, so rows keep the same height.
        divider?.visibility = if (searchFilterEntity.hasDivider) View.VISIBLE else View.INVISIBLE
        return true
    }

    override fun onClick(view: View?) {
        // A click on the filter that is already selected does nothing.
        if ((extension as CardExtension?) !is PickerSearchResultExtension
            || ((extension as CardExtension?) as PickerSearchResultExtension).selectedSearchEntity !== boundEntity
        ) {
            val fragment = (extension as CardExtension?)?.fragment
            // If the fragment is not a PickerSearchFragment, nothing happens: no tracking,
            // navigation or change of selection.
            if (fragment is PickerSearchFragment) {
                (fragment as PickerSearchFragment).resultDelegate.trackDelegate.trackFilterClick()
                val pickerFragmentHelper2 = (fragment as PickerSearchFragment).getFragmentNavigator()
                // With no navigator the filter page is not opened, but the selection below is
                // still updated.
                if (pickerFragmentHelper2 != null) {
                    val bundle = Bundle()
                    bundle.putString(
                        "searchInfo",
                        (fragment as PickerSearchFragment).searchKey
                    )
                    bundle.putBoolean("key_is_show_back_img", false)
                    pickerFragmentHelper2.openFilter(
                        fragment as PickerSearchFragment?,
                        bundle
                    )
                }
                val searchExtension = extension as CardExtension?
                if (searchExtension is PickerSearchResultExtension) {
                    val entity = boundEntity
                    if (entity != null) {
                        // The old entity's flag is cleared before the new one is set and stored,
                        // so the entity that was selected before stops reporting selected.
                        searchExtension.selectedSearchEntity?.selected = false
                        entity.selected = true
                        searchExtension.selectedSearchEntity = entity
                        // Action 1 is sent with this holder's position and item data. If no
                        // callback is set, the rows are not told to rebind.
                        searchExtension.actionCallback
                            ?.onPostViewHolderAction(
                                1,
                                holderPosition,
                                getItemData()
                            )
                    }
                }
            }
        }
    }

    override fun onViewHolderCreated(view: View) {
        super.onViewHolderCreated(view)
        buttonLayout = findViewById(R.id.layout_button) as LinearLayout?
        divider = findViewById(R.id.divider)
        // Only the button layout listens for clicks. If the layout has no layout_button, the row
        // cannot be clicked.
        buttonLayout?.setOnClickListener(this)
    }
}
