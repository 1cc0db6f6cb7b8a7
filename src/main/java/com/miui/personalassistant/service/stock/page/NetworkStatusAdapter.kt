/*
 * Serves two roles over an untyped target. Network changes cast it to StockSearchResultFragment
 * and swap the content view against the unavailable view. As a Supplier it casts target to
 * OfflineMamlInfo and returns containsTarget(). A target of the wrong type makes the cast throw.
 */
package com.miui.personalassistant.service.stock.page

import android.view.View
import androidx.core.util.Supplier
import com.miui.personalassistant.push.offlineMaml.OfflineMamlInfo
import com.miui.personalassistant.push.offlineMaml.containsTarget
import com.miui.personalassistant.service.stock.receiver.NetworkStatusChangeReceiver

class NetworkStatusAdapter(val target: Any) : NetworkStatusChangeReceiver.OnStatusChangeListener, Supplier<Any?> {
    override fun onStatusChanged(isConnected: Boolean) {
        val fragment = target as StockSearchFragment.StockSearchResultFragment
        // The two views are always set to opposite states, so exactly one is visible after each
        // callback.
        if (isConnected) {
            fragment.content.visibility = View.VISIBLE
            fragment.viewNetworkUnavailable.visibility = View.GONE
        } else {
            fragment.content.visibility = View.GONE
            fragment.viewNetworkUnavailable.visibility = View.VISIBLE
        }
    }

    override fun get() = (target as OfflineMamlInfo).containsTarget()
}
