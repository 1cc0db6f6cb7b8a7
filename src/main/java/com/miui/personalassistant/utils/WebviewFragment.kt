package com.miui.personalassistant.utils

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment

/**
 * A fragment holding one WebView (JavaScript and DOM storage on) that the hosting page drives:
 * it loads URLs through [loadUrl], reaches the view through [webView], and is told through
 * [adapter] each time a page has finished loading (the stock page then fits its bottom bar).
 */
open class WebviewFragment : Fragment() {

    @JvmField
    var webView: WebView? = null

    /** Run after every finished page load; null when the host needs no notice. */
    @JvmField
    var adapter: (() -> Any)? = null

    private var pendingUrl: String? = null

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = WebView(inflater.context)
        view.settings.javaScriptEnabled = true
        view.settings.domStorageEnabled = true
        view.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                adapter?.invoke()
            }
        }
        webView = view
        // A URL asked for before the view existed is loaded now.
        pendingUrl?.let {
            view.loadUrl(it)
            pendingUrl = null
        }
        return view
    }

    fun loadUrl(url: String?) {
        if (url.isNullOrEmpty()) return
        val view = webView
        if (view == null) {
            pendingUrl = url
        } else {
            view.loadUrl(url)
        }
    }

    override fun onDestroyView() {
        webView?.destroy()
        webView = null
        super.onDestroyView()
    }
}
