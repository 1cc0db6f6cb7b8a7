/*
 * Runs after a delayed goBack(). If the activity is still alive and the WebView still shows the
 * URL it had before going back, the activity is finished instead.
 */
package com.miui.personalassistant.service.stock.page

import android.util.Log
import android.webkit.WebView

class GoBackFallbackRunnable(
    private val activity: StockWebviewActivity,
    private val webView: WebView,
    private val prevUrl: String?
): Runnable {
    override fun run() {
        if (activity.isFinishing || activity.isDestroyed) return
        val current = webView.url
        // The page did not change after goBack(), so leave the activity instead
        if (!current.isNullOrEmpty() && current == prevUrl) {
            Log.w("StockWebviewActivity", "goBack ineffective, fallback to finish. url=$current")
            activity.finish()
        }
    }
}
