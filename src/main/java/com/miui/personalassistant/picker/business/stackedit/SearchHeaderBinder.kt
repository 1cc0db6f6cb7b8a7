/*
 * Supplies a search bar as an extra header item of a card list, inflated from its own layout under
 * a fixed view type, whose tap opens search and records a click event.
 */
package com.miui.personalassistant.picker.business.stackedit

import android.view.View
import android.widget.LinearLayout
import app.headerfooter.ExtraItem
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.picker.fragment.BasicFragment
import com.miui.personalassistant.picker.fragment.PickerFragmentHelper2
import com.miui.personalassistant.picker.fragment.openSearchWithDefaults
import picker.track2.PageCloseTrack
import app.track2.AnalyticsTracker
import widget.util.ViewExtensions

class SearchHeaderBinder(
    private var mFragmentNavigator: PickerFragmentHelper2? = null,
    private val curFragment: BasicFragment
) : ExtraItem<Card>() {
    private var searchView: LinearLayout? = null

    override fun getItemViewTypeForExtra(): Int {
        return 10003
    }

    override fun getViewResourceForExtra(): Int {
        return R.layout.pa_picker_search_header
    }

    /**
     * Nothing changes per bind, since the header shows no card data.
     */
    override fun onBindForExtra(card: Card?, position: Int) {
    }

    override fun onCreatedForExtra(view: View?) {
        // If the layout lacks this view, searchView stays null and no click action is set.
        searchView = view?.findViewById<LinearLayout>(R.id.pa_picker_stack_search)

        searchView?.let { layout ->
            ViewExtensions.setOnClickAction(1000, layout) {
                // A null navigator skips opening search, but the click is still tracked below.
                mFragmentNavigator?.let { navigator ->
                    navigator.openSearchWithDefaults()
                }
                PageCloseTrack().apply {
                    putTip("603.33.4.1.29376")
                }.trackParams.let(AnalyticsTracker::trackClickCommon)
            }
        }

    }
}
