/*
 * Runs one of two deferred jobs chosen by type, casting the untyped arguments per branch. Type 0
 * appends a blank Space to the fragment's edit root, sized from a top-margin dimension plus, when
 * needed, the navigation bar height. Any other type builds a tracking map for a stock and reports
 * it as a click event.
 */
package com.miui.personalassistant.maml.edit

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.Space
import com.miui.personalassistant.R
import com.miui.personalassistant.utils.DeviceUtil
import com.miui.personalassistant.utils.NavBarHelper
import app.track2.AnalyticsTracker
import collections.StockTrackingUtil

/**
 * Type 0 pairs a FenriLiaFragment with a View; any other type pairs a Context with a
 * StockTrackInfo.
 */
class EditRootRunnable(private val type: Int, private val first: Any?, private val second: Any?) :
    Runnable {
    override fun run() {
        when (type) {
            0 -> {
                val fragment = first as FenriLiaFragment
                val view = second as View
                // The nav bar height is 0 when a virtual keyboard nav is shown, or on a re-edit on
                // a large device. Otherwise the height is refreshed from NavBarHelper before it is
                // read. For example, a 40 px margin and a 120 px bar give a 160 px Space.
                val navHeight = if (fragment.isShowVirtualKeyBoardNav ||
                    (DeviceUtil.isLargeDevice() && fragment.isReEdit)
                ) {
                    0
                } else {
                    val singleton = NavBarHelper.getInstance(view.context)
                    singleton.updateNavBarHeight()
                    singleton.mNavBarHeight
                }
                fragment.editRoot.addView(
                    Space(view.context),
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    (fragment.context?.resources?.getDimensionPixelSize(R.dimen.pa_edit_maml_content_margin_top)
                        ?: 0) + navHeight
                )
            }
            else -> {
                val stockTrackInfo = second as StockTrackingUtil.StockTrackInfo
                // A null base map skips the whole report.
                val data = StockTrackingUtil.createBaseMap(first as Context, stockTrackInfo.appWidgetId, -1) as HashMap<String, Any>?
                if(data != null) {
                    StockTrackingUtil.putStockBasicInfo(
                        data,
                        stockTrackInfo.stock, stockTrackInfo.position
                    )

                    // The page source is written after the basic stock info, so it overwrites any
                    // click_element_type entry already in the map.
                    data["click_element_type"] =
                        stockTrackInfo.pageSource
                    // An appWidgetId of Int.MIN_VALUE selects the first event id, and any other id
                    // selects the second.
                    if (stockTrackInfo.appWidgetId == Int.MIN_VALUE) {
                        AnalyticsTracker.trackClick("603.39.1.1.49225", data)
                    } else {
                        AnalyticsTracker.trackClick("603.18.5.1.19556", data)
                    }
                }
            }
        }
    }
}
