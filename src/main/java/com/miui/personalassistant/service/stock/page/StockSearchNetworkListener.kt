/*
 * Swaps the search result content and the no-network view on each connectivity change: when
 * connected it shows the content and hides the placeholder, and when disconnected it does the
 * reverse.
 */
package com.miui.personalassistant.service.stock.page

import androidx.core.view.isVisible
import com.miui.personalassistant.service.stock.receiver.NetworkStatusChangeReceiver

class StockSearchNetworkListener(private val resultFragment: StockSearchFragment.StockSearchResultFragment) :
    NetworkStatusChangeReceiver.OnStatusChangeListener {
    override fun onStatusChanged(connected: Boolean) {
        if (connected) {
            resultFragment.contentView.isVisible = true
            // The placeholder may be null, and the content still toggles.
            resultFragment.networkUnavailableView?.isVisible = false
        } else {
            resultFragment.contentView.isVisible = false
            resultFragment.networkUnavailableView?.isVisible = true
        }
    }
}
