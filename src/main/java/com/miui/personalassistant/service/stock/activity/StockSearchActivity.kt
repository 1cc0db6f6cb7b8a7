/*
 * Hosts the stock search screen. onCreate reads a JSON-encoded WidgetMeta from the launching
 * intent, inflates the layout and shifts the root view below the status bar. On first creation
 * only, it hands a new StockSearchFragment to the fragment manager for the root container.
 */
package com.miui.personalassistant.service.stock.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.assistant.common.service.stock.search.StockSearchFragment
import com.assistant.common.utils.Logger
import com.assistant.common.utils.StatusBarHelper
import com.google.gson.Gson
import com.miui.personalassistant.R
import com.miui.personalassistant.service.entity.WidgetMeta
import miuix.appcompat.app.AppCompatActivity

class StockSearchActivity : AppCompatActivity() {
    /**
     * Readable from outside but set only here. It holds WidgetMeta(0, 0, 0) until onCreate
     * replaces it with the parsed extra.
     */
    var widgetMeta: WidgetMeta = WidgetMeta(0, 0, 0)
        private set

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pa_activity_stock_search)
        val strExtra = intent.getStringExtra("widgetMeta")
        // The "widgetMeta" extra is a JSON string that Gson turns into a WidgetMeta, and an empty
        // or missing extra is logged first.
        widgetMeta = if (TextUtils.isEmpty(strExtra)) {
            Logger.e("StockSearchActivity", "widgetMeta is null")
            null
        } else {
            Gson().fromJson(strExtra, WidgetMeta::class.java)
        }!!
        val fragment = StockSearchFragment()
        val statusBarHeight = StatusBarHelper.getStatusBarHeight(this)
        val root = findViewById<View>(R.id.root)
        // Only the top padding changes, to the status bar height, so the content starts below the
        // status bar while the other paddings stay as they are.
        root.setPadding(root.paddingLeft, statusBarHeight, root.paddingRight, root.paddingBottom)
        // These steps run only on a fresh start, not when the activity is recreated with saved
        // state.
        if (savedInstanceState == null) {
            val transaction = supportFragmentManager.a()
            transaction.a(R.id.root, fragment, null, 1)
            transaction.a()
        }
    }
}
