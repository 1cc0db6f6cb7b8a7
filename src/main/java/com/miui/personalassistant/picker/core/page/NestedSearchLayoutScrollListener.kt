/*
 * On every drag start, asks MiSpeedHelper for a performance boost and schedules a turbo boost tied
 * to the RecyclerView, both with a timeout of 5000, passed as an Int to one call and a Long to the
 * other. Other states and scroll offsets only reach the base class.
 */
package com.miui.personalassistant.picker.core.page

import androidx.recyclerview.widget.RecyclerView
import com.miui.personalassistant.utils.MiSpeedHelper

class NestedSearchLayoutScrollListener : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            val timeout = 5000
            MiSpeedHelper.boostPerformance(timeout)
            MiSpeedHelper.scheduleTurboBoost(recyclerView, timeout.toLong())
        }
        super.onScrollStateChanged(recyclerView, newState)
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
    }
}
