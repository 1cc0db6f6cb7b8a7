/*
 * Binds the header row, card type 22, of a search result section from a SearchHeaderEntity. The
 * entity type picks the title string, shows the filter icon only for type 3, and the more
 * container appears when hasMore is true. A filter icon click opens the filter page with the last
 * search key, and a more click opens a secondary search for types 5, 2 and 1 only. Both clicks act
 * only when the extension's fragment is a PickerSearchFragment and it returns a navigator.
 */
package app.picker.card

import com.miui.personalassistant.picker.track.delegate.SearchResultTrackDelegate
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.bean.CardExtension
import com.miui.personalassistant.picker.bean.cards.SearchHeaderEntity
import com.miui.personalassistant.picker.business.search.fragment.PickerSearchFragment
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.picker.viewcontroller.ReferenceResource
import app.picker.card3.CardViewHolder

@ReferenceResource
class SearchHeaderCardHolder(view: View) : CardViewHolder<Any, CardExtension>(view), View.OnClickListener {

    lateinit var mContainer: LinearLayout
    lateinit var mTitleView: TextView
    lateinit var mFilterIconView: ImageView
    lateinit var mRightContainer: LinearLayout
    lateinit var mRightTitle : TextView

    /**
     * Taken from the item view at construction.
     */
    val resources = view.resources
    /**
     * Kept after binding so onClick can read the section type.
     */
    var headerEntity: SearchHeaderEntity? = null

    override fun isContentValid(content: Any): Boolean {
        return content is SearchHeaderEntity
    }

    override fun isCardTypeValid(type: Int): Boolean {
        return type == 22
    }

    override fun bindContent(card: Card, content: Any, position: Int): Boolean {
        headerEntity  = content as SearchHeaderEntity
        // Types 1 to 5 map to section titles; any other value, including null, gives -1.
        val titleRes = when (headerEntity?.type) {
            5 -> {
                R.string.pa_picker_search_result_type_service_direct
            }
            2 -> {
                R.string.pa_picker_search_result_type_suit
            }
            3 -> {
                R.string.pa_picker_search_result_type_widget
            }
            1 -> {
                R.string.pa_picker_search_result_type_application
            }
            4 -> {
                R.string.pa_picker_search_result_type_recommend
            }
            else -> {
                -1
            }
        }

        // getString throws for an invalid id. The error is logged and the title and description
        // keep their old values.
        try {
            mTitleView.setText(titleRes)
            mContainer.contentDescription = resources.getString(titleRes)
        } catch (e: Exception){
            Log.e(TAG, "setContainerAccessibility error", e)
        }

        // The filter icon shows only for type 3, the widget section.
        val showFilter = headerEntity?.type == 3
        mFilterIconView.visibility = if(showFilter) View.VISIBLE else View.GONE
        // A null hasMore hides the more container.
        if (headerEntity?.hasMore == true) {
            mRightContainer.visibility = View.VISIBLE
            mRightTitle.setText(R.string.pa_more)
        } else {
            mRightContainer.visibility = View.GONE
        }
        return true
    }

    override fun onClick(v: View?) {
        val id = v?.id
        if(id == R.id.iv_filter){
            val fragment = (extension as CardExtension?)?.fragment
            if(fragment is PickerSearchFragment){
                SearchResultTrackDelegate.trackFilterClick()

                fragment.getFragmentNavigator()?.let {
                    val bundle = Bundle().apply {
                        // The filter page receives the last search key as searchInfo and is told
                        // to hide its back image.
                        putString("searchInfo", fragment.resultDelegate.lastSearchKey)
                        putBoolean("key_is_show_back_img", false)
                    }
                    it.openFilter(fragment, bundle)
                }
            }
        } else if (id == R.id.right_container) {
            val fragment = (extension as CardExtension?)?.fragment
            if(fragment is PickerSearchFragment){
                val searchKey = fragment.resultDelegate.lastSearchKey
                // Types 3, 4 and any other value return without opening anything, even when the
                // more container is visible.
                val moreType  = when(headerEntity?.type) {
                    5 -> {
                        "service_direct"
                    }

                    2 -> {
                        "suit"
                    }

                    1 -> {
                        "app"
                    }

                    else -> return
                }
                val bundle = Bundle().apply {
                    putString("searchKey", searchKey)
                    putString("type", moreType)
                }
                // With no navigator nothing opens.
                fragment.getFragmentNavigator()?.let {
                    it.openSecondarySearch(fragment, bundle)
                }
            }
        }
    }

    override fun onViewHolderCreated(itemView: View) {
        super.onViewHolderCreated(itemView)
        mContainer = findViewById(R.id.container)
        mTitleView = findViewById(R.id.tv_title)
        mFilterIconView = findViewById(R.id.iv_filter)
        mRightContainer = findViewById(R.id.right_container)
        mRightTitle = findViewById(R.id.tv_right_title)
        // Both clickable views share this holder as listener; onClick tells them apart by view id.
        // The filter icon description is set once here, while the container description changes on
        // each bind.
        mFilterIconView.setOnClickListener(this)
        mRightContainer.setOnClickListener(this)
        mFilterIconView.contentDescription = resources.getString(R.string.pa_picker_search_card_header_accessibility_filter_icon)
    }

    companion object{
        private const val TAG = "SearchHeaderCard"
    }
}
