/*
 * Hosts the stock settings and search fragments in one container, using fixed widget metadata
 * rather than values from the intent. Once onCtaAgree runs, the settings fragment is found by tag
 * or added as the first back-stack entry. View model message 7 then hides it and stacks the search
 * fragment above. Every message is also forwarded to whichever fragments exist, and back press
 * either pops search or finishes.
 */
package com.miui.personalassistant.service.stock.page

import android.os.Bundle
import android.util.Log
import android.view.ViewGroup
import androidx.fragment.app.commit
import com.miui.personalassistant.R
import com.miui.personalassistant.base.annotation.ViewModelSetting
import com.miui.personalassistant.service.base.WidgetPreviewMVVMActivity

@ViewModelSetting(enable = true)
class RearStockSettingActivity : WidgetPreviewMVVMActivity<StockViewModel>() {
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

            // Metadata is seeded only on a fresh start. The limit 3, id Int.MIN_VALUE and style 2
            // are fixed here, not read from the intent.
            mViewModel.widgetMeta.countLimit = 3
            mViewModel.widgetMeta.appWidgetId = Int.MIN_VALUE
            mViewModel.widgetMeta.widgetStyle = 2
        }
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

        // Forwarding runs after the search check, so a search fragment created just now also
        // receives message 7.
        settingFragment?.onAcceptFromViewModel(msgId, msgObj)
        searchFragment?.onAcceptFromViewModel(msgId, msgObj)
    }

    override fun onBackPressed() {
        // Settings is added as the first back-stack entry, so a count above one means search is on
        // top. Its query and input are cleared before popping so they do not reappear. Otherwise
        // the activity finishes instead of popping settings out of the container.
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

        // After recreation these fields start null, so the tag lookup reattaches fragments the
        // manager restored before a new one is created.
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

        val color = getColor(R.color.pa_miuix_surface_low)
        val decorView = window.decorView as ViewGroup
        decorView.getChildAt(0).setBackgroundColor(color)
    }

    companion object {
        private const val TAG = "RearStockSettingActivity"
    }
}
