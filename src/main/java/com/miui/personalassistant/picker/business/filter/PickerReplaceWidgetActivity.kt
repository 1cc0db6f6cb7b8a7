/*
 * Hosts the widget-replacement picker screen. It reads the launch URI's query parameters into a
 * Bundle. When the user agrees (onCtaAgree), it adds a filter fragment built from that Bundle and
 * then initializes the picker session. A new intent re-parses the URI and refreshes the fragment.
 * The lifecycle callbacks keep the navigation-bar flags, colour and density scale applied, lock
 * the orientation on every mode switch, and pass preview, day-night and slide-up events to the
 * fragment. They also track open and quit events and mark the picker visible or hidden. On
 * destroy, the shared PickerSession fields are reset and the widget provider cache is cleared.
 */
package com.miui.personalassistant.picker.business.filter

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import android.view.WindowManager

import androidx.annotation.IdRes
import androidx.fragment.app.commit

import com.miui.personalassistant.R
import com.miui.personalassistant.picker.fragment.BasicFragment
import com.miui.personalassistant.picker.util.ActivityAutoExitHelper
import com.miui.personalassistant.picker.util.AutoExitable
import com.miui.personalassistant.picker.util.DensityScaleUtil
import com.miui.personalassistant.picker.util.GridSizeUtils
import com.miui.personalassistant.picker.util.PickerActivityCallback
import com.miui.personalassistant.picker.repository.cache.AppWidgetProviderCache
import com.miui.personalassistant.service.base.WidgetPreviewCompatActivity
import com.miui.personalassistant.utils.DeviceType
import com.miui.personalassistant.utils.DeviceUtils
import com.miui.personalassistant.utils.NavBarUtils

import app.picker.session.PickerSession
import app.track2.AnalyticsTracker
import trackparams.OpenTrackParams
import trackparams.QuitTrackParams

class PickerReplaceWidgetActivity : WidgetPreviewCompatActivity<PickerFilterViewModel>(),
    AutoExitable,
    PickerActivityCallback{

    /**
     * Stays null until addFilterFragment runs after the user agrees, which is why every call
     * forwarded to it uses a safe call.
     */
    private var filterFragment: BasicFragment? = null
    /**
     * Holds the Bundle from the last URI that had a non-empty implUniqueCode. A later URI without
     * that code leaves the previous value in place.
     */
    private var bundle: Bundle? = null

    override fun contentLayoutRes(): Int = R.layout.pa_layout_picker_preview

    override fun actionWhenSlideRelease(onGesturing: Boolean) {
        // nothing to do
    }

    override fun autoFinish() {
        finishWithDefault()
    }

    @IdRes
    override fun canSlideViewIds(): IntArray?  = null

    override fun enterAnimFinish() {
        super.enterAnimFinish()
        filterFragment?.onPageInAnimEnd()
    }

    override fun finish() {
        NavBarUtils.addDisplayFlagsForApi35(this)
        super.finish()
    }

    /**
     * Passing zero animations after finishing suppresses the default exit transition.
     */
    override fun finishPageExitSettle() {
        finishWithDefault()
        overridePendingTransition(0, 0)
    }

    override fun flingExitStart() {
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
    }

    override fun forceInterceptExcludeViewIds(): IntArray {
        return intArrayOf(R.id.picker_fragment_back)
    }

    override fun forceInterceptSlideViewIds(): IntArray {
        return intArrayOf(R.id.fragment_drawer_handler_container)
    }

    /**
     * false is passed when entering preview and true when leaving it. This matches the
     * !isPreviewMode value given to a newly created fragment.
     */
    override fun fromNormalToPreviewMode(newConfig: Configuration) {
        super.fromNormalToPreviewMode(newConfig)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED
        // 往预览模式切换
        filterFragment?.observeFoldStatusChange(false)
    }

    override fun fromPreviewToNormalMode(newConfig: Configuration) {
        super.fromPreviewToNormalMode(newConfig)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED
        // 往非预览模式切换
        filterFragment?.observeFoldStatusChange(true)
    }

    override val autoExitHelper: ActivityAutoExitHelper = ActivityAutoExitHelper(this)

    /**
     * Created in createContentView. It is re-applied on every configuration change before the
     * superclass handles that change.
     */
    private var scaleUtil: DensityScaleUtil ?= null

    override fun onConfigurationChanged(newConfig: Configuration) {
        adapterDeviceNavBar()
        scaleUtil?.applyPickerDensityScale()
        super.onConfigurationChanged(newConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycle.addObserver(autoExitHelper)
        adapterDeviceNavBar()
        window.navigationBarColor =
            getColor(R.color.pa_picker_activity_picker_smooth_container_bg)
    }

    /**
     * Foldable large-screen devices get the API 35 display flags, and every other device is set
     * edge to edge. The navigation-bar colour is set again after either branch.
     */
    private fun adapterDeviceNavBar() {
        if (DeviceUtils.isFoldableDevice() && DeviceUtils.isLargeScreen()) {
            NavBarUtils.addDisplayFlagsForApi35(this)
        }else{
            NavBarUtils.setEdgeToEdge(this)
        }
        window.navigationBarColor =
            getColor(R.color.pa_picker_activity_picker_smooth_container_bg)
    }

    /**
     * The fragment is added before the superclass handles the agreement, and the session is
     * initialized after it. The session receives the same Bundle, which is null if no launch URI
     * carried an impl code.
     */
    override fun onCtaAgree() {
        addFilterFragment()
        super.onCtaAgree()
        PickerSession.initialize(bundle, this)
    }

    /**
     * An existing fragment is reused, and only a new one gets the Bundle and an initial fold
     * status. For example, outside preview mode the new fragment receives true, as
     * fromPreviewToNormalMode would pass.
     */
    private fun addFilterFragment() {
        if (filterFragment == null) {
            val bundleTmp = bundle
            filterFragment = PickerFilterFragment().apply {
                arguments = bundleTmp
            }
            filterFragment?.observeFoldStatusChange(!isPreviewMode)
        }
        supportFragmentManager.commit {
            add(R.id.content_container,
                filterFragment!!,null
            )
        }
    }

    /**
     * The PickerSession fields are global state, so they are set back to defaults here. This keeps
     * values from this screen out of the next picker session.
     */
    override fun onDestroy() {
        super.onDestroy()
        PickerSession.sessionId = ""
        PickerSession.tipSource = 0
        PickerSession.sourcePackage = ""
        PickerSession.extraData = null
        PickerSession.startTime = 0L
        PickerSession.deviceType = DeviceType.PHONE
        PickerSession.isTablet = null
        PickerSession.displayMode = null
        AppWidgetProviderCache.clearCache()
    }

    override fun onGestureSlideUp() {
        NavBarUtils.addDisplayFlagsForApi35(this)
        (filterFragment as? PickerFilterFragment)?.onGestureSlideUp()
        super.onGestureSlideUp()
    }

    /**
     * The Bundle is replaced only if the new URI has an impl code. Either way, the fragment is
     * refreshed with whatever Bundle is currently held.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        parseReplaceWidgetInfo(intent)
        filterFragment?.refresh(bundle)
    }

    override fun onPause() {
        super.onPause()
        // Paired with onResume, so the flag is true only while this screen is in the resumed
        // state.
        GridSizeUtils.isPickerVisible = false
    }

    override fun onResume() {
        super.onResume()
        GridSizeUtils.isPickerVisible = true
        adapterDeviceNavBar()
    }

    override fun onSettleFirstFrame() {
        // nothing to do
    }

    override fun onSlideStart() {
        // nothing to do
    }

    override fun onStart() {
        super.onStart()
        AnalyticsTracker.trackOpenCommon(OpenTrackParams().trackParams)
    }

    override fun onStop() {
        super.onStop()
        AnalyticsTracker.trackEvent("quit", QuitTrackParams().trackParams)
    }

    override fun onUiModeChanged(isDarkMode: Boolean) {
        super.onUiModeChanged(isDarkMode)
        filterFragment?.onDayNightModeChange(isDarkMode)
    }

    override fun setupOnNormalMode() {
        super.setupOnNormalMode()
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED
    }

    override fun setupOnPreviewMode() {
        super.setupOnPreviewMode()
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED
    }

    override fun createContentView(savedInstanceState: Bundle?) {
        // The intent is parsed and the density scale applied before super.createContentView builds
        // the content. The alpha background view is looked up only after that content exists.
        val intent = intent
        parseReplaceWidgetInfo(intent)
        val scaleUtil = DensityScaleUtil(this)
        scaleUtil.applyPickerDensityScale()
        this.scaleUtil = scaleUtil
        super.createContentView(savedInstanceState)
        setAlphaBgView(findViewById(R.id.picker_bg_alpha_black))
    }

    /**
     * Does nothing when there is no URI, and only logs when implUniqueCode is missing or empty.
     * Otherwise each query parameter is copied into a fresh Bundle as a String.
     */
    private fun parseReplaceWidgetInfo(intent: Intent) {
        val uri = intent.data
        if (uri != null) {
            val implCode = uri.getQueryParameter("implUniqueCode")
            if (!implCode.isNullOrEmpty()) {
                val paramNames = uri.queryParameterNames
                val bundle = Bundle()
                if (!paramNames.isNullOrEmpty()) {
                    for (name in paramNames) {
                        val value = uri.getQueryParameter(name)
                        bundle.putString(name, value)
                    }
                }
                // openSource is then stored as an Int under the same key, replacing its String
                // copy. A missing or non-numeric value becomes 3, so
                // "?implUniqueCode=a&openSource=x" results in openSource 3.
                val openSource = uri.getQueryParameter("openSource")?.toIntOrNull()
                    ?: 3
                bundle.putInt("openSource", openSource)
                this.bundle = bundle
            } else {
                Log.e(TAG, "impl code is null or empty !")
            }
        }
    }

}

private const val TAG = "PickerReplaceWidgetActivity"
