/*
 * Runs one deferred action chosen by kind: 0 scrolls a PickerListFragment to the top, 1 uploads a
 * StockViewModel's ordered watch list with its widget meta, and any other value inspects an
 * AssistantOverlayWindow. target must be the type that kind expects, or the cast throws
 * ClassCastException.
 */
package com.miui.personalassistant.picker.business.list

import com.miui.personalassistant.core.overlay.AssistantOverlayWindow
import com.miui.personalassistant.service.stock.page.StockViewModel
import app.stock.request.StockRequests

// Runs one of several deferred tasks against target, chosen by kind.
class PickerTaskRunnable(private val target: Any, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> PickerListFragment.scrollToTop(target as PickerListFragment<*, *, *>)

            1 -> {
                val stockViewModel = target as StockViewModel
                val widgetMeta = stockViewModel.widgetMeta
                val orderedStocks = stockViewModel.orderedStocks
                // Throws NullPointerException if orderedStocks is null.
                StockRequests.uploadWatchList(widgetMeta, orderedStocks!!)
            }

            else -> {
                val assistantOverlayWindow = target as AssistantOverlayWindow
                // Logs only when the window is showing, unfocused and not hide-tracking.
                if (!assistantOverlayWindow.showing || assistantOverlayWindow.focused || assistantOverlayWindow.hideTracking) return
                assistantOverlayWindow.logDebug("ANOMALY=openedWithoutFocus " + assistantOverlayWindow.describeWindow())
            }
        }
    }
}
