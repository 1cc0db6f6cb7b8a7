package com.miui.personalassistant.service.stock.page

import androidx.core.view.isVisible
import com.miui.personalassistant.service.stock.receiver.NetworkStatusChangeReceiver

class StockSearchNetworkListener(private val resultFragment: StockSearchFragment.StockSearchResultFragment) :
    NetworkStatusChangeReceiver.OnStatusChangeListener {
    override fun onStatusChanged(connected: Boolean) {
        // Content and the no-network view are always toggled opposite, so exactly one is visible.
        if (connected) {
            resultFragment.content.isVisible = true
            resultFragment.viewNetworkUnavailable.isVisible = false
        } else {
            resultFragment.content.isVisible = false
            resultFragment.viewNetworkUnavailable.isVisible = true
        }
    }
}
