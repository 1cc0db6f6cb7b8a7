/*
 * Shows a stock's linked web page together with a promotion for the app that the link belongs to.
 * onCreate parses the "stock" JSON extra into its DeepLink and DlInfo, and on failure it logs and
 * finishes before any view work. The URL loads into the WebviewFragment, the comma-separated
 * display field fills up to three tag labels, and the bottom download bar shows only when the
 * link's package is not installed. Exposure, click and duration events go to NetworkUtils on a
 * worker thread, and resumeTime carries the start time from onResume to onStop.
 */
package com.miui.personalassistant.service.stock.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import analytics.stock.event.NetworkUtils
import com.assistant.common.image.ImageLoader
import com.assistant.common.utils.ActivityStarter
import com.assistant.common.utils.Logger
import com.assistant.common.utils.PackageManagerUtils
import com.assistant.common.utils.ThreadUtils
import com.google.gson.Gson
import com.market.sdk.MarketManager
import com.miui.personalassistant.R
import com.miui.personalassistant.database.entity.stock.DeepLink
import com.miui.personalassistant.database.entity.stock.DlInfo
import com.miui.personalassistant.database.entity.stock.Stock
import com.miui.personalassistant.utils.WebviewFragment
import java.util.ArrayList
import miuix.appcompat.app.AppCompatActivity

/**
 * @See [WebviewFragment]
 */
class StockWebviewActivity : AppCompatActivity(), View.OnClickListener {
    /**
     * Found in the layout during onCreate; onDestroy and onBackPressed reach its WebView through
     * it.
     */
    private var webviewFragment: WebviewFragment? = null
    private lateinit var uri: DeepLink
    private lateinit var dlInfo: DlInfo
    private lateinit var stock: Stock
    private lateinit var bottomBar: LinearLayout
    private val tagViews = ArrayList<TextView>()
    /**
     * Zero means no resume has been recorded since the last stop.
     */
    private var resumeTime = 0L
    /**
     * widgetId and openSource come from intent extras, with defaults 0 and -1, and are passed
     * unchanged to every NetworkUtils report.
     */
    private var widgetId = 0
    private var openSource = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pa_activity_stock_webview)
        val gson = Gson()
        try {
            // Malformed JSON or a Stock with a null dlInfo or uri throws here and ends in the
            // catch below.
            stock = gson.fromJson(intent.getStringExtra("stock"), Stock::class.java)
            widgetId = intent.getIntExtra("widgetId", 0)
            dlInfo = stock.dlInfo!!
            uri = stock.uri!!
            openSource = intent.getIntExtra("openSource", -1)
        } catch (e: Exception) {
            Logger.logArgs("StockWebviewActivity", "init data error", e)
            finish()
            return
        }
        webviewFragment = supportFragmentManager.b(R.id.webview_fragment) as WebviewFragment?
        val appCompatActionBar = appCompatActionBar
        // The title is set only when showTitle is non-empty and an action bar exists.
        if (!TextUtils.isEmpty(uri.showTitle) && appCompatActionBar != null) {
            appCompatActionBar.title = uri.showTitle
        }
        if (!TextUtils.isEmpty(uri.url)) {
            webviewFragment!!.loadUrl(uri.url)
        }
        val icon = dlInfo.icon
        if (!TextUtils.isEmpty(icon)) {
            val iconView = findViewById<ImageView>(R.id.icon)
            ImageLoader.loadImage(icon, iconView)
            if (dlInfo.appName != null) {
                iconView.contentDescription = dlInfo.appName
            }
            iconView.setOnClickListener(this)
        }
        val display = dlInfo.display
        // For example, display "A,B" becomes ["A", "B"].
        val tags = if (display != null) {
            display.split(",")
        } else null

        if (tags == null) {
            Logger.e("StockWebviewActivity", "invalid tag list: " + dlInfo.display)
        } else {
            val ids = intArrayOf(
                R.id.stock_app_download_tag_1,
                R.id.stock_app_download_tag_2,
                R.id.stock_app_download_tag_3
            ).toTypedArray()
            for (id in ids) {
                tagViews.add((findViewById<View>(id) as TextView))
            }
            var i = 0
            // The loop stops at the shorter of the three labels and the tag list. "A,B" fills two
            // labels, and "A,B,C,D" fills three and drops D. Labels it does not reach keep their
            // layout visibility.
            while (i < tagViews.size && i != tags.size) {
                val tag = tagViews[i]
                tag.text = tags[i]
                tag.visibility = View.VISIBLE
                ++i
            }
        }
        bottomBar = requireViewById(R.id.bottom_bar)
        // The exposure event is reported only when the download bar is actually shown.
        if (PackageManagerUtils.isAppInstalled(applicationContext, uri.packageName)) {
            bottomBar.visibility = View.GONE
        } else {
            bottomBar.visibility = View.VISIBLE
            ThreadUtils.runOnWorker { NetworkUtils.reportExposure(widgetId, stock, openSource) }
        }
        val textView = findViewById<TextView>(R.id.stock_app_download_title)
        textView.text = dlInfo.appName
        requireViewById<View>(R.id.stock_app_show_info).setOnClickListener(this)
        requireViewById<View>(R.id.download_button).setOnClickListener(this)
    }

    public override fun onResume() {
        super.onResume()
        resumeTime = System.currentTimeMillis()
    }

    override fun onStop() {
        super.onStop()
        val resumeEndTime = System.currentTimeMillis()
        var duration: Long = 0
        // If no resume was recorded, the reported duration stays 0. Resetting the field means a
        // second stop without a resume also reports 0. For example, a resume at 1000 ms and a stop
        // at 6000 ms give 5000.
        if (resumeTime > 0) {
            duration = resumeEndTime - resumeTime
            resumeTime = 0
        }
        ThreadUtils.runOnWorker { NetworkUtils.reportDuration(widgetId, stock, openSource, duration) }
    }

    override fun onClick(v: View) {
        when (v.id) {
            // The info view and the icon share this handling, which reports click type 0. Nothing
            // happens when miniCardLink is empty.
            R.id.stock_app_show_info, R.id.icon -> if (!TextUtils.isEmpty(dlInfo.miniCardLink)) {
                ThreadUtils.runOnWorker {
                    NetworkUtils.reportClick(widgetId, stock, openSource, 0)
                }
                ActivityStarter.openLink(dlInfo.miniCardLink, this)
            }
            // The bar is hidden and click type 1 is reported whether or not floatCardLink is set.
            R.id.download_button -> {
                bottomBar.visibility = View.GONE
                ThreadUtils.runOnWorker {
                    NetworkUtils.reportClick(widgetId, stock, openSource, 1)
                }
                if (!TextUtils.isEmpty(dlInfo.floatCardLink)) {
                    val floatCardLink = dlInfo.floatCardLink
                    // Any exception from the market download call is logged and not rethrown.
                    try {
                        MarketManager.getManager().getFloatCardManager().downloadByFloat(floatCardLink)
                    } catch (e: Exception) {
                        Logger.logThrowable("StockWebviewActivity", "downloadByFloat error", e)
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The WebView's child views are removed and the view is destroyed when the activity goes
        // away.
        if (webviewFragment != null) {
            val webView = webviewFragment!!.webView
            if (webView != null) {
                webView.removeAllViews()
                webView.destroy()
            }
        }
    }

    override fun onBackPressed() {
        val webView = webviewFragment!!.webView!!
        // Back first walks the WebView history and finishes the activity only when there is no
        // page to go back to.
        if (webView.canGoBack()) {
            webviewFragment!!.webView!!.goBack()
        } else {
            finish()
        }
    }
}
