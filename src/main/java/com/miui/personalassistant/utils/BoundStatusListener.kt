/*
 * One listener class serves two unrelated targets that the caller passes in. Network status
 * callbacks expect a WebviewFragment, and time-change callbacks expect a
 * CalendarDateTimePickerPanel. Each callback casts target to its own type, so an instance must
 * only be registered for the callback that matches its target.
 */
package com.miui.personalassistant.utils

import android.text.TextUtils
import android.util.Log
import android.webkit.WebView
import androidx.appfunctions.y_2
import com.miui.personalassistant.service.stock.receiver.NetworkStatusChangeReceiver
import miuix.appcompat.app.CalendarDateTimePickerPanel
import miuix.pickerwidget.widget.TimePicker
import java.util.Locale

class BoundStatusListener(private val target: Any?) :
    NetworkStatusChangeReceiver.OnStatusChangeListener, TimePicker.OnTimeChangedListener {
    /**
     * Acts only on a transition from false to true; if the previous status was already true,
     * nothing is reloaded.
     */
    override fun onStatusChanged(statusChange: Boolean) {
        val fragment = target as WebviewFragment
        val previousStatus = fragment.networkConnected
        fragment.networkConnected = statusChange
        if (statusChange && previousStatus == false) {
            val url = y_2.a("loadUrl mBlockedUrl=", fragment.blockedUrl)
            Log.i("WebviewFragment", url)
            // With no blocked URL recorded, the current page is reloaded, and nothing happens if
            // the webView is null; otherwise blockedUrl is loaded.
            if (TextUtils.isEmpty(fragment.blockedUrl)) {
                val webView: WebView? = fragment.webView
                webView?.reload()
            } else {
                fragment.loadUrl(fragment.blockedUrl)
            }
        }
    }

    override fun a(hour: Int, minute: Int) {
        val panel = target as CalendarDateTimePickerPanel
        // Locale.ROOT keeps the digits ASCII; for example, hour 9 and minute 5 show as "09:05".
        // The time is then forwarded to the panel's listener o, if one is set.
        panel.d.text = java.lang.String.format(Locale.ROOT, "%02d:%02d", hour, minute)
        val listener = panel.o
        if (listener != null) {
            listener.a(hour, minute)
        }
    }
}
