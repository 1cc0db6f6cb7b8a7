/*
 * Binds the header of a search result section: card type 22 with SearchHeaderEntity content.
 * bindCard maps the entity type to a title string. It shows the filter icon only for type 3 and
 * the right "more" container only when hasMore is set. onViewHolderCreated must run first to find
 * the views and register this holder for clicks on the filter icon and the right container. Both
 * clicks reach the PickerSearchFragment through the extension and navigate with its navigator,
 * either to the filter page or to a "more" page for the section type.
 */
package app.picker.card2

import android.content.res.Resources
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.listener2.CardViewHolder
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.bean.CardExtension
import com.miui.personalassistant.picker.bean.cards.SearchHeaderEntity
import com.miui.personalassistant.picker.business.search.fragment.PickerSearchFragment
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.picker.viewcontroller.ReferenceResource

/**
 * Header of a search result section: title, filter icon and an optional "more" entry.
 */
@ReferenceResource
class SearchHeaderCardHolder(view: View) :
    CardViewHolder<Any, CardExtension>(view),
    View.OnClickListener {
    private val tag = "SearchHeaderCard"
    private val resources: Resources = view.resources

    private lateinit var container: LinearLayout
    private lateinit var titleView: TextView
    private lateinit var filterIcon: ImageView
    private lateinit var rightContainer: LinearLayout
    private lateinit var rightTitle: TextView
    private var headerEntity: SearchHeaderEntity? = null

    override fun isContentValid(content: Any): Boolean {
        return content is SearchHeaderEntity
    }

    override fun isCardTypeValid(type: Int): Boolean {
        return type == 22
    }

    override fun bindCard(card: Card, content: Any, holderPosition: Int): Boolean {
        headerEntity = content as SearchHeaderEntity

        // Types 1 to 5 map to application, suit, widget, recommend and service-direct titles, and
        // any other type yields -1.
        val titleRes: Int = when (headerEntity!!.type) {
            1 -> R.string.pa_picker_search_result_type_application
            2 -> R.string.pa_picker_search_result_type_suit
            3 -> R.string.pa_picker_search_result_type_widget
            4 -> R.string.pa_picker_search_result_type_recommend
            5 -> R.string.pa_picker_search_result_type_service_direct
            else -> -1
        }
        // With -1, setText and getString find no resource and throw. The catch logs this, so
        // binding still returns true.
        try {
            titleView.setText(titleRes)
            container.contentDescription = resources.getString(titleRes)
        } catch (e: Exception) {
            Log.e(tag, "setContainerAccessibility error", e)
        }

        // Only widget sections (type 3) offer filtering.
        filterIcon.visibility = if (headerEntity!!.type == 3) View.VISIBLE else View.GONE
        if (headerEntity!!.hasMore) {
            rightContainer.visibility = View.VISIBLE
            rightTitle.setText(R.string.pa_more)
        } else {
            rightContainer.visibility = View.GONE
        }

        return true
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_filter -> {
                // The click is ignored unless the extension's fragment is a PickerSearchFragment.
                // It is tracked before the navigator check, so it counts even when navigation is
                // skipped.
                val searchFragment = (extension as CardExtension?)?.fragment as? PickerSearchFragment? ?: return
                searchFragment.resultDelegate.trackDelegate.trackFilterClick()
                val navigator = searchFragment.getFragmentNavigator() ?: return
                // The filter page gets the current search key and is told not to show its back
                // image.
                val args = Bundle().apply {
                    putString("searchInfo", searchFragment.searchKey)
                    putBoolean("key_is_show_back_img", false)
                }
                navigator.navigateToFilter(searchFragment, args)
            }
            R.id.right_container -> {
                val searchFragment = (extension as CardExtension?)?.fragment as? PickerSearchFragment? ?: return
                val searchKey = searchFragment.searchKey
                // Only types 5, 2 and 1 have a "more" page. Other types, such as 3 and 4, return
                // without navigating.
                val type = when (headerEntity?.type) {
                    5 -> "service_direct"
                    2 -> "suit"
                    1 -> "app"
                    else -> return
                }
                val args = Bundle().apply {
                    putString("searchKey", searchKey)
                    putString("type", type)
                }
                searchFragment.getFragmentNavigator()?.navigateToSearchMore(searchFragment, args)
            }
        }
    }

    override fun onViewHolderCreated(itemView: View) {
        super.onViewHolderCreated(itemView)
        container = findViewById(R.id.container) as LinearLayout
        titleView = findViewById(R.id.tv_title) as TextView
        filterIcon = findViewById(R.id.iv_filter) as ImageView
        rightContainer = findViewById(R.id.right_container) as LinearLayout
        rightTitle = findViewById(R.id.tv_right_title) as TextView

        filterIcon.setOnClickListener(this)
        rightContainer.setOnClickListener(this)

        // Set once here because the filter description does not depend on the bound entity.
        filterIcon.contentDescription = resources.getString(R.string.pa_picker_search_card_header_accessibility_filter_icon)
    }
}
