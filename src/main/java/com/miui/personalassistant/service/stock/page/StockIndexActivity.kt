/*
 * Hosts the stock list's settings and search fragments for a widget whose metadata arrives in the
 * intent's data URI, which buildSettingUri produces. A fresh start parses that URI into the view
 * model and finishes the page if parsing fails. onCtaAgree finds or adds settings as the first
 * back-stack entry, and message 7 stacks search over it. The window content is opaque in normal
 * mode and transparent in preview mode.
 */
package com.miui.personalassistant.service.stock.page

import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.ViewGroup
import androidx.fragment.app.commit
import com.miui.personalassistant.R
import com.miui.personalassistant.base.annotation.ViewModelSetting
import com.miui.personalassistant.service.base.WidgetPreviewMVVMActivity

/**
 * 股票的列表页
 */
@ViewModelSetting(enable = true)
class StockIndexActivity : WidgetPreviewMVVMActivity<StockViewModel>() {
    private var settingFragment: StockSettingFragment? = null
    private var searchFragment: StockSearchFragment? = null

    override fun createContentView(savedInstanceState: Bundle?) {
        super.createContentView(savedInstanceState)

        if (savedInstanceState == null) {
            if (intent == null) {
                Log.w(TAG, "close page because intent is null")
                finish()
                return
            }

            // A missing data URI, a missing query parameter or a non-integer value throws inside
            // parseIntent; this catch logs the failure and closes the page.
            try {
                parseIntent(intent)
            } catch (e: Exception) {
                Log.e(TAG, "close page because parse intent error intent: $intent data: ${intent.data}")
                Log.e(TAG, "close page because parse intent error", e)
                finish()
            }
            return
        }

    }

    /**
     * Entering preview clears the content background, and returning to normal restores the surface
     * color.
     */
    override fun fromNormalToPreviewMode(newConfig: Configuration) {
        super.fromNormalToPreviewMode(newConfig)
        setContentBackground(TRANSPARENT_COLOR)
    }

    override fun fromPreviewToNormalMode(newConfig: Configuration) {
        super.fromPreviewToNormalMode(newConfig)
        setContentBackground(getColor(R.color.pa_miuix_surface_low))
    }

    override fun onAcceptFromViewModel(msgId: Int, msgObj: Any?) {
        super.onAcceptFromViewModel(msgId, msgObj)

        // open the search page
        if (msgId == 7) {
            if (searchFragment == null) {
                searchFragment = StockSearchFragment()
            }
            supportFragmentManager.commit {
                hide(settingFragment!!)
                add(R.id.content_container, searchFragment!!, "search")
                addToBackStack("search")
            }
        }

        // Both fragments receive every message after the search check, including a search fragment
        // created just now.
        settingFragment?.onAcceptFromViewModel(msgId, msgObj)
        searchFragment?.onAcceptFromViewModel(msgId, msgObj)
    }

    override fun onBackPressed() {
        // Settings is the first back-stack entry, so a count above one means search is on top. Its
        // query and input are cleared before popping; otherwise the activity finishes.
        if (supportFragmentManager.backStackEntryCount > 1) {
            searchFragment?.let {
                if (it.isVisible) {
                    it.viewModel.currentQuery = ""
                    it.searchInput.setText("")
                }
            }
            supportFragmentManager.popBackStack()
        } else {
            finish()
        }
    }

    override fun onCtaAgree() {
        super.onCtaAgree()

        // Fields start null after recreation, so restored fragments are found by tag before a new
        // settings fragment is added.
        if (settingFragment == null) {
            settingFragment = supportFragmentManager.findFragmentByTag("setting") as StockSettingFragment?
        }
        if (settingFragment == null) {
            settingFragment = StockSettingFragment()
            supportFragmentManager.commit {
                add(R.id.content_container, settingFragment!!, "setting")
                addToBackStack("setting")
            }
        }

        if (searchFragment == null) {
            searchFragment = supportFragmentManager.findFragmentByTag("search") as StockSearchFragment?
        }

        setContentContainerRadius(resources.getDimension(R.dimen.pa_setting_fragment_radius))
    }

    override fun setupOnNormalMode() {
        super.setupOnNormalMode()
        setContentBackground(getColor(R.color.pa_miuix_surface_low))
    }

    override fun setupOnPreviewMode() {
        super.setupOnPreviewMode()
        setContentBackground(TRANSPARENT_COLOR)
    }

    private fun parseIntent(intent: Intent) {
        // For example, buildSettingUri(42, 4, 1, true) yields countLimit=4, appWidgetId=42 and
        // widgetStyle=1 here. Any null or non-integer value throws to the catch in
        // createContentView.
        val data = intent.data!!
        with(mViewModel.widgetMeta) {
            countLimit = data.getQueryParameter("countLimit")!!.toInt()
            appWidgetId = data.getQueryParameter("appWidgetId")!!.toInt()
            widgetStyle = data.getQueryParameter("widgetStyle")!!.toInt()
        }
        // screenSide comes from an intent extra, not from the URI, and defaults to 0.
        mViewModel.screenSide = intent.getIntExtra("miuiWidgetScreenSide", 0)

        // "false" or "0" reads as false, and any other value that is present reads as true. An
        // absent parameter gives false.
        val fromEmpty = data.getBooleanQueryParameter("fromEmpty", false)
        mViewModel.loaded = fromEmpty
    }

    private fun setContentBackground(color: Int) {
        val decorView = window.decorView as ViewGroup
        decorView.getChildAt(0).setBackgroundColor(color)
    }

    companion object StockSettingUriBuilder {
        private const val TAG = "StockIndex.Activity"

        /**
         * 0 as an ARGB value is fully transparent.
         */
        const val TRANSPARENT_COLOR = 0

        /**
         * Builds the URI that parseIntent reads. miuiWidgetId repeats appWidgetId, and
         * miuiEditIntentFlags carries NEW_TASK combined with CLEAR_TASK as the decimal 268468224.
         */
        fun buildSettingUri(appWidgetId: Int, countLimit: Int, widgetStyle: Int, fromEmpty: Boolean): Uri {
            return Uri.Builder()
                .scheme("stock")
                .authority("com.miui.personalassistant")
                .path("setting")
                .appendQueryParameter("countLimit", countLimit.toString())
                .appendQueryParameter("appWidgetId", appWidgetId.toString())
                .appendQueryParameter("widgetStyle", widgetStyle.toString())
                .appendQueryParameter("miuiWidgetId", appWidgetId.toString())
                .appendQueryParameter("fromEmpty", fromEmpty.toString())
                .appendQueryParameter("miuiEditIntentFlags", (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK).toString())
                .build()
        }
    }
}
