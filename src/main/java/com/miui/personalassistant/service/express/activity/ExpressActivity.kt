/*
 * Hosts the express screens in a navigation graph whose start destination is chosen from the
 * launch Intent, and repaints the window background whenever normal or preview mode is entered.
 * Navigation is built only when the base class calls onCtaAgree, so mNavController can still be
 * uninitialised before then, a case onBackPressed checks for. A screen-off receiver registered in
 * onCreate and unregistered in onDestroy finishes the activity while it is in preview mode.
 */
package com.miui.personalassistant.service.express.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.NavGraph
import com.miui.personalassistant.R
import com.miui.personalassistant.base.annotation.ViewModelSetting
import com.miui.personalassistant.service.base.WidgetPreviewMVVMActivity
import com.miui.personalassistant.service.express.ExpressViewModel
import com.miui.personalassistant.service.express.fragment.ExpressMainFragment
import com.miui.personalassistant.utils.DeviceLevelUtil

@ViewModelSetting(enable = true)
class ExpressActivity : WidgetPreviewMVVMActivity<ExpressViewModel>() {
    override fun getViewModel(): ExpressViewModel =
        ViewModelProvider(this).get(ExpressViewModel::class.java)

    lateinit var mNavController: NavController

    override fun onCtaAgree() {
        super.onCtaAgree()
        initNavigation()
    }

    private fun initNavigation() {
        val navHostFragment = obtainNavHostFragment()
        mNavController = navHostFragment.navController
        val navGraph = mNavController.navInflater.inflate(R.navigation.pa_nav_express)
        // When express_start is missing or empty, the start destination comes from the data Uri's
        // scheme instead: a yellowpage Uri opens search, and any other scheme opens edit.
        val startString = intent.getStringExtra(EXTRA_EXPRESS_START)
        if (TextUtils.isEmpty(startString)) {
            intent.data?.apply {
                val destinationInterface = when (scheme) {
                    "yellowpage" -> R.id.fragment_express_search
                    else -> R.id.fragment_express_edit
                }
                navGraph.setStartDestination(destinationInterface)
                setNavGraph(mNavController, navGraph)
            }
            // This returns whether or not data exists, so with no extra and no data Uri no graph
            // is set here.
            return
        }
        // Any other value, including express_send, falls through and keeps the start destination
        // declared in the graph resource.
        when (startString) {
            EXPRESS_START_MAIN -> navGraph.setStartDestination(R.id.fragment_express_main)
            EXPRESS_START_DETAIL -> navGraph.setStartDestination(R.id.fragment_express_detail)
            EXPRESS_START_SEARCH -> navGraph.setStartDestination(R.id.fragment_express_search)
        }
        setNavGraph(mNavController, navGraph)
    }

    override fun contentLayoutRes(): Int {
        return R.layout.pa_activity_widget_preview_business
    }

    /**
     * Returns -1 to the base class instead of a concrete height.
     */
    override fun sheetContentHeight(): Int {
        return -1
    }

    /**
     * Normal mode gets an opaque surface colour, while preview mode is made transparent.
     */
    private fun onNormalModeOpen() {
        setWindowBackgroundColor(getColor(R.color.pa_miuix_surface_low))
    }

    private fun onPreviewModeOpen() {
        setWindowBackgroundColor(Color.TRANSPARENT)
    }

    override fun fromNormalToPreviewMode(newConfig: Configuration) {
        super.fromNormalToPreviewMode(newConfig)
        onPreviewModeOpen()
    }

    override fun fromPreviewToNormalMode(newConfig: Configuration) {
        super.fromPreviewToNormalMode(newConfig)
        onNormalModeOpen()
    }

    override fun setupOnNormalMode() {
        super.setupOnNormalMode()
        onNormalModeOpen()
    }

    override fun setupOnPreviewMode() {
        super.setupOnPreviewMode()
        onPreviewModeOpen()
    }

    /**
     * 设置导航Graph
     */
    private fun setNavGraph(navController: NavController, navGraph: NavGraph) {
        // The whole launching Intent is handed to the start destination as extra_intent, so
        // fragments can read its extras.
        val args = Bundle()
        args.putParcelable("extra_intent", intent)
        navController.setGraph(navGraph, args)
    }

    private fun setWindowBackgroundColor(@ColorInt backgroundColor: Int) {
        window.decorView.apply {
            // The cast throws if the decor view is not a ViewGroup, and getChildAt(0) needs at
            // least one child.
            this as ViewGroup
            getChildAt(0).setBackgroundColor(backgroundColor)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Translucency is requested before super.onCreate, and only for the send entry on Android
        // 11 or later.
        if (DeviceLevelUtil.isAndroid11OrLater && intent.getStringExtra(EXTRA_EXPRESS_START) == EXPRESS_START_SEND) {
            setTranslucent(true)
        }
        super.onCreate(savedInstanceState)
        //大屏预览时息屏自动退出activity
        ContextCompat.registerReceiver(this, screenOffReceiver, IntentFilter(Intent.ACTION_SCREEN_OFF), null, null, ContextCompat.RECEIVER_NOT_EXPORTED)
    }

    private val screenOffReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Screen-off while in normal mode is ignored.
            if (Intent.ACTION_SCREEN_OFF == intent.action && isPreviewMode) {
                Log.i(TAG, "screen off in large screen preview, finishing ExpressActivity")
                finish()
            }
        }
    }

    /**
     * Back goes first to a visible ExpressMainFragment in the content container, then to the nav
     * back stack, and the activity finishes only when neither handles it.
     */
    override fun onBackPressed() {
        val containerFragment =
            supportFragmentManager.findFragmentById(R.id.content_container)
        val iterator = containerFragment?.childFragmentManager?.fragments
        if (iterator != null) {
            for (fragment in iterator) {
                if (fragment is ExpressMainFragment && fragment.isVisible) {
                    fragment.onBackPressed()
                    return
                }
            }
        }

        // The isInitialized check covers back pressed before CTA agreement, which skips straight
        // to finish.
        if (::mNavController.isInitialized && mNavController.popBackStack()) {
            return
        }
        finish()
    }

    override fun onDestroy() {
        // This unregisters the receiver registered in onCreate.
        unregisterReceiver(screenOffReceiver)
        super.onDestroy()
    }
}
