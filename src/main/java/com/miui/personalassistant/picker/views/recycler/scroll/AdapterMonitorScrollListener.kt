/*
 * A scroll listener for the androidx RecyclerView whose only hook is the scroll-state callback,
 * which runs the base handling first.
 */
package com.miui.personalassistant.picker.views.recycler.scroll

import androidx.recyclerview.widget.RecyclerView

class AdapterMonitorScrollListener : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        throw NullPointerException()
    }
}
