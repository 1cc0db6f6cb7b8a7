/*
 * Hosts the shopping product and setting pages as fragments in one container and reacts to integer
 * codes that the view model posts to onAcceptFromViewModel. On a fresh start, createContentView
 * copies the launch intent into the view model. onCtaAgree then either sends the user to a privacy
 * dialog or uses those values to pick the first fragment. Later codes swap fragments, feed product
 * lists and load states to the product page, rebuild the setting list, and broadcast changes to
 * ShoppingWidgetProvider. onBackPressed finds the fragments by their "product" and "setting" tags
 * to choose between leaving multi-choice mode, returning to products, or finishing.
 */
package com.miui.personalassistant.service.shopping.pages.ui

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup

import androidx.annotation.ColorInt
import androidx.fragment.app.commit

import shopping.PrivacyAuthorizeDialogFactory
import shopping.ShoppingPrivacy

import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.R
import com.miui.personalassistant.base.annotation.ViewModelSetting
import com.miui.personalassistant.picker.business.detail.widget.edititems.DelegatingClickListener
import com.miui.personalassistant.service.base.WidgetPreviewMVVMActivity
import com.miui.personalassistant.service.shopping.model.bean.ShoppingAppItem
import com.miui.personalassistant.service.shopping.model.bean.ShoppingSettingItem
import com.miui.personalassistant.service.shopping.model.bean.ShoppingTitleItem
import com.miui.personalassistant.service.shopping.pages.ui.fragment.ShoppingProductFragment
import com.miui.personalassistant.service.shopping.pages.ui.fragment.ShoppingSettingFragment
import com.miui.personalassistant.service.shopping.pages.ui.fragment.ShoppingStatementClickListener
import com.miui.personalassistant.service.shopping.widget.ShoppingWidgetProvider
import com.miui.personalassistant.service.utils.createIntent
import com.miui.personalassistant.utils.ToastUtils
import com.miui.personalassistant.utils.IntentUtils

import shopping2.PageState2
import shopping2.ShoppingViewModel

/**
 * @description 购物页管理Activity
 */
@ViewModelSetting(enable = true)
class ShoppingActivity : WidgetPreviewMVVMActivity<ShoppingViewModel>() {

    /**
     * Stay null until created or found by tag; onAcceptFromViewModel runs its product or setting
     * block only while the matching field is non-null.
     */
    var settingFragment: ShoppingSettingFragment? = null
    var productFragment: ShoppingProductFragment? = null

    /**
     * On a first launch this only reads the intent and returns; fragments are created later in
     * onCtaAgree. After recreation it skips the intent and re-binds the restored fragments
     * instead.
     */
    override fun createContentView(savedInstanceState: Bundle?) {
        super.createContentView(savedInstanceState)
        savedInstanceState ?: run {

            intent.apply {
                // An empty title makes onCtaAgree fall back to searchKeyword when choosing the
                // page.
                mViewModel.pageTitle = scheme ?: ""
                mViewModel.searchKeyword = getStringExtra("shopping_start") ?: ""
                // Stays -1 when the launch intent carries no widget id.
                mViewModel.sourceId = getIntExtra("appWidgetId", -1)
            }

            return
        }

        // The fragment manager has already restored the fragments, so re-binding the fields by tag
        // keeps them pointing at the live instances instead of leaving them null.
        if (supportFragmentManager.backStackEntryCount > 0) {
            mViewModel.firstLoad = true
            settingFragment = supportFragmentManager.findFragmentByTag("setting") as ShoppingSettingFragment?
            productFragment = supportFragmentManager.findFragmentByTag("product") as ShoppingProductFragment?
        }
    }

    /**
     * Codes 6 and 1 change fragments before the update blocks run, so a product fragment created
     * by code 6 is already non-null when the product block checks it.
     */
    override fun onAcceptFromViewModel(what: Int, data: Any?) {
        super.onAcceptFromViewModel(what, data)
        when (what) {
            // show the product page
            6 -> {
                // Each code 6 builds a new product fragment, replaces whatever the container
                // holds, and pushes a "product" back-stack entry.
                productFragment = ShoppingProductFragment()
                supportFragmentManager.commit {
                    replace(R.id.content_container, productFragment!!, "product")
                    addToBackStack("product")
                }
            }
            // show the setting page above the product page
            1 -> {
                // Reuses an existing setting fragment. The product fragment is hidden rather than
                // removed, so popping the "setting" entry shows it again with its state intact.
                // Code 1 requires productFragment to be set already.
                if (settingFragment == null) {
                    settingFragment = ShoppingSettingFragment()
                }
                supportFragmentManager.commit {
                    hide(productFragment!!)
                    add(R.id.content_container, settingFragment!!, "setting")
                    addToBackStack("setting")
                }
            }
        }

        //商品页更新
        if (productFragment != null) {
            when(what) {
                3 -> {
                    // toMutableList hands the adapter a new list, so its diff runs against a
                    // separate copy of the view model's products.
                    productFragment!!.adapter.setDiffNewData(mViewModel.products.toMutableList())
                    // tell the widget that the products changed
                    val activity: Context = productFragment!!.activity!!
                    val action = "com.miui.personalassistant.action.SHOPPING_PAGE_PRODUCT_CHANGED"
                    val intent = Intent(action)
                    // The explicit component sends this broadcast only to ShoppingWidgetProvider.
                    intent.component = ComponentName(activity.applicationContext, ShoppingWidgetProvider::class.java.name)
                    Log.i("ShoppingBroadcastUtil", "sendBroadcastInternal: broadcast will be sent, action is " + action)
                    activity.sendBroadcast(intent)
                }
                // For code 2, data carries a PageState2 value; states not listed below are
                // ignored.
                2 -> {
                    when(data) {
                        PageState2.LoadedMore, PageState2.Refreshed -> {
                            productFragment!!.setViewState(2)
                            // While more pages exist, pageIndex advances so the next load-more
                            // asks for the following page; for example, after page 1 loads with
                            // hasNext true, pageIndex becomes 2. Otherwise load-more is switched
                            // off so the list stops requesting.
                            if (mViewModel.hasNext) {
                                mViewModel.pageIndex++
                                productFragment!!.adapter.loadMoreModule.loadMoreComplete()
                            } else {
                                productFragment!!.adapter.loadMoreModule.isEnableLoadMore = false
                            }
                            productFragment!!.adapter.run {
                                setDiffNewData(mViewModel.products.toMutableList())
                            }
                        }
                        PageState2.EmptyRefresh -> productFragment!!.setViewState(3)
                        // An empty load-more is reported to the adapter as a failed load.
                        PageState2.EmptyLoadMore -> {
                            productFragment!!.adapter.loadMoreModule.loadMoreFail()
                        }
                    }
                }
            }

        }

        //设置页更新
        if (settingFragment != null) {
            when (what) {
                // Only data == true refreshes the list; false, null or any other value swaps the
                // list for the error view.
                4 -> {
                    if (data == true) {
                        settingFragment!!.refreshList()
                    } else {
                        settingFragment!!.listView.visibility = View.GONE
                        settingFragment!!.errorView.visibility = View.VISIBLE
                    }
                }
                5 -> {
                    when (data) {
                        true -> {
                            // onBackPressed reads this flag to decide whether the product page
                            // must be reloaded when the user returns.
                            settingFragment!!.listenSettingChanged = true
                            // tell the widget that the settings changed
                            val activity: Context = settingFragment!!.activity!!
                            val action = "com.miui.personalassistant.action.SHOPPING_PAGE_SETTING_CHANGED"
                            val intent = Intent(action)
                            intent.component = ComponentName(activity.applicationContext, ShoppingWidgetProvider::class.java.name)
                            Log.i("ShoppingBroadcastUtil", "sendBroadcastInternal: broadcast will be sent, action is " + action)
                            activity.sendBroadcast(intent)
                        }
                        false -> {
                            // On failure, the item at index loadedCount is rebound and a failure
                            // toast is shown.
                            settingFragment!!.adapter.notifyItemChanged(settingFragment!!.viewModel.loadedCount)
                            ToastUtils.showToast(
                                settingFragment!!.activity,
                                settingFragment!!.getString(R.string.pa_shopping_page_setting_update_channel_failure)
                            )
                        }
                    }
                }
                // Code 7 rebuilds the whole setting list from the view model's channels, or shows
                // the error view when data is not true.
                7 -> {
                    if (data == true) {

                        (settingFragment!!.viewModel.channels.filterIsInstance<ShoppingAppItem>() as List<ShoppingAppItem>).forEach {
                            it.groupId = 1
                            it.setOnCheckedChangeListener(settingFragment!!)
                        }

                        // Item order is fixed: a source title, all channels, a statement entry,
                        // then a withdraw entry whose click is delegated to the fragment with
                        // argument 1.
                        buildList {
                            PAApplication.sApplication.apply {
                                add(
                                    ShoppingTitleItem(
                                        getString(R.string.pa_shopping_page_setting_source_desc)
                                    )
                                )
                                addAll(settingFragment!!.viewModel.channels)
                                add(
                                    ShoppingSettingItem(getString(R.string.pa_shopping_page_setting_statement)).apply {
                                        setClickListener(ShoppingStatementClickListener(settingFragment!!))
                                    }
                                )
                                add(
                                    ShoppingSettingItem(getString(R.string.pa_shopping_page_setting_withdraw)).apply {
                                        setClickListener(
                                            DelegatingClickListener(settingFragment!!, 1))
                                    }
                                )
                            }
                        }.also {
                            // Replaces the contents of the existing items list in place before
                            // refreshing, so the fragment keeps the same list object.
                            settingFragment!!.viewModel.items.apply {
                                clear()
                                addAll(it)
                            }
                            settingFragment!!.refreshList()
                        }
                    } else {
                        settingFragment!!.listView.visibility = View.GONE
                        settingFragment!!.errorView.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    /**
     * Handles a visible product fragment first, then a visible setting fragment. super is never
     * called, so the back stack is popped only by the explicit call below, and nothing happens
     * when neither fragment is visible.
     */
    override fun onBackPressed() {

        //详情页处理
        val productFragment = supportFragmentManager.findFragmentByTag("product")
        if (productFragment != null && productFragment.isVisible && productFragment is ShoppingProductFragment) {
            // In multi-choice mode, back only leaves that mode; otherwise the activity finishes.
            if (productFragment.isMulChoiceMode) {
                productFragment.exitMulChoiceMode()
            } else {
                productFragment.activity?.finish()
            }
            return
        }

        //设置页处理
        val settingFragment = supportFragmentManager.findFragmentByTag("setting")
        if (settingFragment != null && settingFragment.isVisible && settingFragment is ShoppingSettingFragment) {
            // A "shopping" title means the activity was opened straight to settings, so back
            // finishes it.
            if (TextUtils.equals(settingFragment.viewModel.pageTitle, "shopping")) {
                settingFragment.activity?.apply {
                    finish()
                }
            } else if (settingFragment.viewModel.items.any { it is ShoppingAppItem && it.enable }) {
                if (settingFragment.activity?.supportFragmentManager?.backStackEntryCount!! > 1) {
                    settingFragment.activity?.apply {
                        supportFragmentManager.popBackStackImmediate()
                    }

                    // After a setting change, pageIndex is reset to 1 and code 6 is posted, the
                    // code that onAcceptFromViewModel handles by replacing the product fragment
                    // with a new one.
                    if (settingFragment.listenSettingChanged) {
                        settingFragment.viewModel.apply {
                            pageIndex = 1
                            postToView(6, null)
                        }
                    }
                } else {
                    settingFragment.activity?.apply {
                        finish()
                    }
                }
            } else {
                // With no enabled app item there is no product page to return to, so the activity
                // finishes.
                settingFragment.activity?.apply {
                    finish()
                }
            }
        }
    }

    override fun onCtaAgree() {
        super.onCtaAgree()
        // Without privacy consent, the dialog activity is started with finishOnDismiss set and
        // this activity finishes, so no page is created.
        if (!ShoppingPrivacy.privacyGranted) {
            IntentUtils.startActivity(this,
                createIntent(this, PrivacyAuthorizeDialogFactory::class.java).apply {
                    putExtra("finishOnDismiss", true)
                }
            )
            finish()
            return
        }
        // A non-empty pageTitle wins; searchKeyword is used only when it is empty. For example, no
        // scheme plus the extra "shopping_setting" opens settings, and any unlisted value creates
        // no page.
        when (if (TextUtils.isEmpty(mViewModel.pageTitle)) mViewModel.searchKeyword else mViewModel.pageTitle) {
            "shopping", "shopping_setting" -> {
                // The lookup by tag runs before creating a fragment, so a fragment restored after
                // recreation is not added a second time.
                if (settingFragment == null) {
                    settingFragment =
                        supportFragmentManager.findFragmentByTag("setting") as ShoppingSettingFragment?
                    if (settingFragment == null) {
                        settingFragment = ShoppingSettingFragment()
                        supportFragmentManager.commit {
                            replace(R.id.content_container, settingFragment!!, "setting")
                            addToBackStack("setting")
                        }
                    }
                }
            }
            "shopping_product", "sdkbackcommiuipersonalassistant" -> {
                if (productFragment == null) {
                    productFragment =
                        supportFragmentManager.findFragmentByTag("product") as ShoppingProductFragment?
                    if (productFragment == null) {
                        productFragment = ShoppingProductFragment()
                        supportFragmentManager.commit {
                            replace(R.id.content_container, productFragment!!, "product")
                            addToBackStack("product")
                        }
                    }
                }
            }
            else -> {}
        }
    }

    /**
     * Colors the decor view's first child rather than the window; the cast assumes the decor view
     * is a ViewGroup with at least one child.
     */
    fun setWindowBackgroundColor(@ColorInt color: Int) {
        window.decorView.let {
            (it as ViewGroup).getChildAt(0).setBackgroundColor(
                color
            )
        }
    }

    override fun fromNormalToPreviewMode(newConfig: Configuration) {
        super.fromNormalToPreviewMode(newConfig)
        // A value of 0 is a fully transparent color, used while in preview mode.
        setWindowBackgroundColor(0)
    }

    override fun fromPreviewToNormalMode(newConfig: Configuration) {
        super.fromPreviewToNormalMode(newConfig)
        // Leaving preview restores the opaque surface color.
        setWindowBackgroundColor(getColor(R.color.pa_miuix_surface_low))
    }

    /**
     * Applies the same transparent background when the activity starts directly in preview mode.
     */
    override fun setupOnPreviewMode() {
        super.setupOnPreviewMode()
        setWindowBackgroundColor(0)
    }

    /**
     * Applies the surface color when the activity starts in normal mode.
     */
    override fun setupOnNormalMode() {
        super.setupOnNormalMode()
        setWindowBackgroundColor(getColor(R.color.pa_miuix_surface_low))
    }
}
