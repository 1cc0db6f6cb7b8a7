/*
 * A Runnable that performs one of two deferred UI actions, chosen by which constructor built it.
 * One finishes the web view activity if the page is still on the URL it had when the task was
 * created, which the code treats as a back navigation that had no effect. The other passes the
 * title and URL to an accessibility helper for the view's root, logging any failure instead of
 * throwing it.
 */
package com.miui.personalassistant.service.stock.page

import android.util.Log
import android.view.View
import android.webkit.WebView
import com.miui.personalassistant.utils.ViewUtils

class StockWebviewTask private constructor(
    private val mode: Int,
    private val target: Any?,
    private val text: String?,
    private val data: Any?
) : Runnable {

    /**
     * Puts the URL in text and the WebView in data, so run can compare the page's URL later.
     */
    constructor(activity: StockWebviewActivity, webView: WebView, url: String?)
            : this(MODE_GO_BACK_STUCK, activity, url, webView)

    constructor(titleView: View, title: String?, url: String?)
            : this(MODE_SET_TITLE, titleView, title, url)

    override fun run() {
        when (mode) {
            MODE_GO_BACK_STUCK -> {
                val activity = target as StockWebviewActivity
                // Does nothing if the activity is already finishing or destroyed.
                if (activity.isFinishing || activity.isDestroyed) return

                val expectUrl = text
                val webView = data as WebView
                val currentUrl = webView.url
                // A null or empty URL, or any URL other than the expected one, leaves the activity
                // open.
                if (currentUrl.isNullOrEmpty() || currentUrl != expectUrl) return

                Log.w(
                    "StockWebviewActivity",
                    "goBack ineffective, fallback to finish. url=$currentUrl"
                )
                activity.finish()
            }

            else -> {
                // Every mode other than MODE_GO_BACK_STUCK reaches this branch, so MODE_SET_TITLE
                // works only because it is the only other value.
                val titleView = target as View
                val title = text
                val url = data as String?

                try {
                    ViewUtils.makeActionBarAccessible(titleView.rootView, title, url)
                } catch (t: Throwable) {
                    Log.w("ViewUtil", "makeActionBarSubtitleAccessible failed", t)
                }
            }
        }
    }

    companion object {
        private const val MODE_GO_BACK_STUCK = 0
        private const val MODE_SET_TITLE = 1
    }
}
