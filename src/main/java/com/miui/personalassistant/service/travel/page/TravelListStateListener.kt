/*
 * Applies each page state to the list activity. For content, empty and error states, it then
 * reports one exposure event, unless the activity has flagged a reload after editing.
 */
package com.miui.personalassistant.service.travel.page

import app.track2.TrackReporter
import com.miui.personalassistant.travelservice.travellist.PageState
import com.miui.personalassistant.travelservice.util.AllaDorTracker
import java.util.LinkedHashMap

class TravelListStateListener(private val activity: TravelListActivity) : (Any?) -> Unit {
    override operator fun invoke(o: Any?) {
        val state = o as PageState
        activity.updatePageState(state)
        // 只有 CONTENT, EMPTY 和 ERROR 状态才会触发曝光事件
        val enableReportExpose = state == PageState.CONTENT
            || state == PageState.EMPTY
            || state == PageState.ERROR

        if (enableReportExpose) {
            // The flag is cleared here, so only one qualifying state is skipped; the next one
            // reports again.
            if (activity.reloadAfterEdit) {
                // 跳过本次曝光上报，并清除标记
                activity.reloadAfterEdit = false
            } else {
                // With no tracker, the exposure is dropped and not retried.
                if (AllaDorTracker.getTracker() != null) {
                    TrackReporter.trackExpose("603.36.0.1.41683", LinkedHashMap())
                }
            }
        }
    }
}
