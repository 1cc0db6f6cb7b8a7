/*
 * Handles back presses on the stock web page. With no WebView or no history it finishes the
 * activity. Otherwise it goes back and, 350 ms later, runs GoBackFallbackRunnable, which finishes
 * the activity if the URL did not change. Any exception also finishes it.
 */
package com.miui.personalassistant.service.stock.page

import android.util.Log
import androidx.activity.OnBackPressedCallback

class StockWebviewBackCallback(private val activity: StockWebviewActivity) :
    OnBackPressedCallback(true) {

    override fun handleOnBackPressed() {
        val webView = activity.webviewFragment?.webView
        if (webView == null) {
            activity.finish()
            return
        }
        try {
            if (webView.canGoBack()) {
                val prevUrl = webView.url
                webView.goBack()
                webView.postDelayed(GoBackFallbackRunnable(activity, webView, prevUrl), 350)
            } else {
                activity.finish()
            }
        } catch (e: Exception) {
            Log.w("StockWebviewActivity", "handleOnBackPressed error", e)
            activity.finish()
        }
    }
}
