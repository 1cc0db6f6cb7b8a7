/*
 * Shows a stock's detail page in an embedded web view, plus a bottom bar offering the stock's app
 * when download info is present and that app is not installed. onCreate decodes the stock from the
 * intent's JSON extra, loads its deep-link URL, wires inset and back-press callbacks, and fills
 * the bar's icon, title and up to three tags. Clicks on the icon, info area and download button
 * post StockDetailDownloadTask reports, then open a mini-card link or start a float-card download.
 * onResume and onStop together time each visible stretch and report it through
 * StockStayDurationTask.
 */
package com.miui.personalassistant.service.stock.page

import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.webkit.WebSettings
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.webkit.WebSettingsCompat
import collections.StockDetailDownloadTask
import collections.StockDetailTask
import collections.StockStayDurationTask
import com.google.gson.Gson
import com.miui.personalassistant.R
import com.miui.personalassistant.database.entity.stock.DeepLink
import com.miui.personalassistant.database.entity.stock.DlInfo
import com.miui.personalassistant.database.entity.stock.Stock
import com.miui.personalassistant.device.DensityScaleUtil
import com.miui.personalassistant.picker.util.SupplierAdapter
import com.miui.personalassistant.utils.AppInfoUtil
import com.miui.personalassistant.utils.DebugLog
import com.miui.personalassistant.utils.NavBarHelper
import com.miui.personalassistant.utils.WebviewFragment
import com.miui.personalassistant.utils.WindowUtil
import app.image.ImageUtil
import miuix.appcompat.app.AppCompatActivity
import miuix.appcompat.app.m0_2
import app.task2.TaskScheduler

class StockWebviewActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Set in onCreate from the "stock" extra; if decoding fails there, the activity finishes
     * instead.
     */
    lateinit var stock: Stock
    /**
     * Wall-clock time of the last onResume, or 0 once onStop has consumed it.
     */
    var resumeTimeMillis: Long = 0
    var widgetId = 0
    /**
     * The stock's deep link, supplying the page URL, the action bar title and the package checked
     * for installation.
     */
    lateinit var uri: DeepLink
    lateinit var bottomBar: LinearLayout
    var extraValue = 0
    var dlInfo: DlInfo? = null
    var openSource = 0
    var webviewFragment: WebviewFragment? = null
    /** The web view's last width; WidthChangeListener tells the page to re-lay out when it changes. */
    @JvmField
    var webViewWidth = 0
    val tagViews = ArrayList<TextView>()
    /**
     * Inset height in device pixels that updateBottomPadding applies to the page once the bottom
     * bar is hidden.
     */
    var bottomPadding = 0

    companion object {
        const val DEFAULT_VALUE = 0
        private const val TAG = "StockWebviewActivity"
    }

    override fun onClick(view: View) {
        when (view.id) {
            // Acts only when a mini-card link exists; the report's last argument is 0 here and 1
            // for the download button.
            R.id.icon, R.id.stock_app_show_info -> if (!TextUtils.isEmpty(dlInfo?.miniCardLink)) {
                TaskScheduler.post(
                    StockDetailDownloadTask(
                        widgetId,
                        stock,
                        openSource,
                        0
                    )
                )
                val link = if (dlInfo != null) dlInfo!!.miniCardLink else null

                // A failed parse, or no activity to handle the VIEW intent, is logged instead of
                // crashing the click.
                try {
                    val uri = Uri.parse(link)
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = uri
                    startActivity(intent)
                } catch (e: Exception) {
                    Log.e("q0", "download error, link: $link", e)
                }
            }
            R.id.download_button -> {

                // The bar is hidden first so that updateBottomPadding sees it as GONE and applies
                // bottomPadding to the page.
                bottomBar.visibility = View.GONE
                updateBottomPadding()

                TaskScheduler.post(
                    StockDetailDownloadTask(widgetId, stock, openSource, 1)
                )
                if (!TextUtils.isEmpty(dlInfo?.floatCardLink)) {
                    val link = if (dlInfo != null) dlInfo!!.floatCardLink else null

                    try {
                        // Errors from the market SDK download are caught and logged, and the bar
                        // stays hidden.
                        com.market.sdk.MarketManager.getManager().getFloatCardManager().downloadByFloat(link)
                    } catch (e: Exception) {
                        Log.e("StockWebviewActivity", "downloadByFloat error", e)
                    }
                }
            }
            else -> {}
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        Log.i(
            TAG,
            "onConfigurationChanged ${newConfig.screenWidthDp}" +
                    "x${newConfig.screenHeightDp}" +
                    " densityDpi=${newConfig.densityDpi}" +
                    " orientation=${newConfig.orientation}"
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowUtil.enableShortEdgeCutout(window)
        setContentView(R.layout.pa_activity_stock_webview)
        DensityScaleUtil.rescaleHostDensity()
        m0_2.a(this)

        Gson().let { gson ->
            try {
                stock = gson.fromJson(intent.getStringExtra("stock"), Stock::class.java)
                widgetId = intent.getIntExtra("widgetId", 0)
                dlInfo = stock.dlInfo
                uri = stock.uri!!
                openSource = intent.getIntExtra("openSource", -1)
            } catch (e: Exception) {
                DebugLog.logError(TAG, "init data error", e)
                finish()
                return
            }
        }
        webviewFragment =
            supportFragmentManager.findFragmentById(R.id.webview_fragment) as WebviewFragment?
        val appCompatActionBar = appCompatActionBar
        // The title is set only when it is non-empty and the activity has a compat action bar.
        if (!TextUtils.isEmpty(uri.showTitle) && appCompatActionBar != null) {
            appCompatActionBar.j(uri.showTitle)
        }
        webviewFragment?.webView?.let { webView ->
            try {
                val settings: WebSettings = webView.settings
                // Allows the web view to darken pages algorithmically under a dark theme; failures
                // are only logged.
                WebSettingsCompat.setAlgorithmicDarkeningAllowed(settings, true)
            } catch (e: Exception) {
                Log.w(TAG, "setupWebViewDarkMode error", e)
            }
        }

        if (!TextUtils.isEmpty(uri.url)) {
            // webviewFragment!! throws if the layout lacks the webview fragment while a URL is
            // present.
            webviewFragment!!.loadUrl(uri.url)
        }
        if (webviewFragment != null) {
            webviewFragment!!.adapter = SupplierAdapter(this, 1)
        }
        webviewFragment?.webView?.addOnLayoutChangeListener(WidthChangeListener(this))
        bottomBar = requireViewById(R.id.bottom_bar)

        // On API 35 and above, the inset listener goes on both the bottom bar and the root view;
        // below that, it goes on the bar only unless NavBarHelper's isFsgOnly is true.
        val isAndroid35OrAbove = Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM
        if (isAndroid35OrAbove || !NavBarHelper.getInstance(applicationContext).isFsgOnly) {
            ViewCompat.setOnApplyWindowInsetsListener(bottomBar, StockWebviewInsetsListener(this))
        }

        // The bar is shown, and a StockDetailTask report posted, only when download info exists
        // and the deep link's package is not installed.
        if (dlInfo != null && !AppInfoUtil.isAppInstalled(applicationContext, uri.packageName)) {
            bottomBar.visibility = View.VISIBLE
            TaskScheduler.post(
                StockDetailTask(widgetId, stock, openSource)
            )
        } else {
            bottomBar.visibility = View.GONE
        }
        if (isAndroid35OrAbove) {
            // 监听根视图的系统栏边距变化
            ViewCompat.setOnApplyWindowInsetsListener(
                requireViewById<View>(R.id.root_view),
                StockWebviewInsetsListener(this)
            )
        }
        if (dlInfo != null) {
            val iconUrl = dlInfo!!.icon
            if (!TextUtils.isEmpty(iconUrl)) {
                val imageView = findViewById<ImageView>(R.id.icon)!!
                ImageUtil.loadImageDefaults(
                    iconUrl, imageView,
                    0, 0, 0
                )
                if (dlInfo?.appName != null) {
                    imageView.contentDescription = dlInfo?.appName
                }
                imageView.setOnClickListener(this)
            }
            // display is split on commas. For example, "A,B" fills the first two tag views and
            // makes them visible, leaving the third as the layout defines it, and more than three
            // entries are cut off at three.
            val tagList = dlInfo?.display?.split(",")
            if (tagList != null) {
                // 查找所有TextView
                listOf(
                    R.id.stock_app_download_tag_1,
                    R.id.stock_app_download_tag_2,
                    R.id.stock_app_download_tag_3
                ).forEach {
                    tagViews.add(requireViewById<TextView>(it))
                }
                var i = 0
                // Stops at whichever list is shorter, so both tagViews and tagList indexes stay in
                // range.
                while (i < tagViews.size && i != tagList.size) {
                    tagViews[i].text = tagList[i]
                    tagViews[i].visibility = View.VISIBLE
                    i++
                }
            } else {
                Log.w(TAG, "invalid tag list: ${dlInfo?.display}")
            }

            val tvTitle = requireViewById<TextView>(R.id.stock_app_download_title)
            tvTitle.text = dlInfo?.appName
        }
        requireViewById<View>(R.id.stock_app_show_info).setOnClickListener(this)
        requireViewById<View>(R.id.download_button).setOnClickListener(this)

        // 监听Activity的返回键
        onBackPressedDispatcher.addCallback(this, StockWebviewBackCallback(this))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Child views are removed before the web view itself is destroyed when the activity ends.
        webviewFragment?.webView?.let {
            it.removeAllViews()
            it.destroy()
        }
    }

    override fun onResume() {
        super.onResume()
        resumeTimeMillis = System.currentTimeMillis()
    }

    override fun onStop() {
        super.onStop()
        // The duration stays 0 when no resume time is recorded. For example, a resume at 10,000 ms
        // and a stop at 13,500 ms report 3,500 ms. Resetting to 0 makes a second onStop without an
        // onResume report 0.
        var stayDurationTimeMillis: Long = 0
        val now = System.currentTimeMillis()
        if (this.resumeTimeMillis > 0) {
            stayDurationTimeMillis = now - resumeTimeMillis
            resumeTimeMillis = 0
        }
        // A report is posted on every stop, even when the duration is zero.
        TaskScheduler.post(
            StockStayDurationTask(
                widgetId,
                stock,
                openSource,
                stayDurationTimeMillis
            )
        )
    }

    /**
     * Acts only on API 35 and above with a web view present. It converts device pixels to CSS
     * pixels by dividing by display density; for example, bottomPadding 132 at density 2.75 gives
     * 48px, injected as the document's bottom padding. While the bar is visible, or while
     * bottomPadding is 0, no script runs.
     */
    fun updateBottomPadding() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            val webView = webviewFragment?.webView
            if (webView != null) {
                val paddingValue = if (bottomBar.visibility == View.VISIBLE) {
                    0
                } else {
                    bottomPadding
                }
                if (paddingValue > 0) {
                    val density = resources.displayMetrics.density
                    val paddingValuePx = paddingValue / density
                    val js = "document.documentElement.style.paddingBottom='${paddingValuePx}px'"
                    webView.evaluateJavascript(js, null)
                }
            }
        }
    }
}
