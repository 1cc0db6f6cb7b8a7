/*
 * Applies each page state to the travel list. For content, empty or error states, it then reports
 * a list exposure when a tracker is set.
 */
package com.miui.personalassistant.service.travel.page

import com.miui.personalassistant.travelservice.travellist.PageState
import com.miui.personalassistant.travelservice.util.AllaDorTracker
import app.track2.AnalyticsTracker
import java.util.LinkedHashMap

class TravelListStateObserver(private val activity: TravelListActivity) : (PageState) -> Unit {
    override fun invoke(state: PageState): Unit = with(activity) {
        applyPageState(state)

        when (state) {
            PageState.CONTENT, PageState.EMPTY, PageState.ERROR -> {
                // The first settled state after an edit reload only clears reloadAfterEdit, so
                // that reload is not reported as a new exposure.
                if (reloadAfterEdit) {
                    reloadAfterEdit = false
                } else {
                    if (AllaDorTracker.tracker != null) {
                        AnalyticsTracker.reportExpose("603.36.0.1.41683", LinkedHashMap())
                    }
                }
            }

            else -> Unit
        }
    }
}
