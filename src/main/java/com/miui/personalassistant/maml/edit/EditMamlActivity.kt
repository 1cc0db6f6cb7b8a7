/*
 * Hosts the maml editing screen. It turns the launching intent into an arguments bundle, creates a
 * single FenriLiaFragment from it and adds that fragment to the content container. While the
 * activity lives, it publishes size flags in the shared MamlEditState object, refreshes them when
 * the screen width changes and clears them in onDestroy. Configuration, night mode, fold and
 * preview-mode changes are forwarded to the edit fragment and, when it is set, to
 * selectStickersFragment. The orientation is locked in both preview and normal mode.
 */
package com.miui.personalassistant.maml.edit

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.annotation.IdRes
import androidx.fragment.app.commit
import com.miui.personalassistant.R
import com.miui.personalassistant.base.annotation.ViewModelSetting
import com.miui.personalassistant.picker.util.ActivityAutoExitHelper
import com.miui.personalassistant.picker.util.AutoExitable
import com.miui.personalassistant.picker.util.DensityScaleUtil
import com.miui.personalassistant.picker.util.GridSizeUtils
import com.miui.personalassistant.picker.util.PickerActivityCallback
import com.miui.personalassistant.picker.util.PickerFragmentActionsObserver
import com.miui.personalassistant.service.base.WidgetPreviewCompatActivity
import com.miui.personalassistant.utils.WindowUtil
import editviewmodel.EditMamlViewModel
import com.miui.personalassistant.utils.DeviceUtils
import com.miui.personalassistant.maml.edit.MamlEditState

@ViewModelSetting(enable = true)
class EditMamlActivity : WidgetPreviewCompatActivity<EditMamlViewModel>(), PickerActivityCallback,
    AutoExitable {
    /**
     * Registered as a lifecycle observer in onCreate and exposed through autoExitHelper.
     */
    private val mAutoExitHelper = ActivityAutoExitHelper(this)
    /**
     * Created lazily by editFragment. Until that first access it is null, so calls made through it
     * do nothing.
     */
    private var mEditFragment: FenriLiaFragment? = null
    /**
     * Stays null when the screen is opened from the filter replace page, so density scaling is
     * skipped both at creation and on configuration changes.
     */
    internal var densityUtil: DensityScaleUtil? = null
    var mArguments: Bundle? = null
    /**
     * Copy of the configuration last seen, which onConfigurationChanged compares against to detect
     * a change in screen width.
     */
    lateinit var mConfiguration: Configuration
    var mIsOpenFromFilterReplacePage = false
    internal val actionsObserver = PickerFragmentActionsObserver()
    override fun forceInterceptExcludeViewIds(): IntArray {
        return intArrayOf(
            R.id.picker_fragment_back
        )
    }

    override fun forceInterceptSlideViewIds(): IntArray {
        return intArrayOf(R.id.fragment_drawer_handler_container)
    }

    @IdRes
    override fun canSlideViewIds(): IntArray? {
        return null
    }

    override fun finishPageExitSettle() {
        finishWithDefault()
        // Passing 0 for both animations suppresses the window transition after finishing.
        this@EditMamlActivity.overridePendingTransition(0, 0)
    }

    override fun onSettleFirstFrame() {

    }

    override fun onSlideStart() {
    }

    override fun flingExitStart() {
    }

    override fun actionWhenSlideRelease(isFlingExit: Boolean) {
    }

    override fun contentLayoutRes(): Int {
        return R.layout.pa_layout_picker_preview
    }

    override fun createContentView(savedInstanceState: Bundle?) {
        // parseIntent must run first. mIsOpenFromFilterReplacePage decides whether density scaling
        // applies, and mArguments is read when editFragment creates the fragment.
        parseIntent(intent)
        if (!mIsOpenFromFilterReplacePage) {
            val util = DensityScaleUtil(this)
            util.applyPickerDensityScale()
            densityUtil = util
        }
        super.createContentView(savedInstanceState)
        setAlphaBgView(findViewById<View>(R.id.picker_bg_alpha_black))
        val large = isLargeMaml
        MamlEditState.isActive = true
        MamlEditState.isLargeMaml = large
        MamlEditState.isLargeScreen = DeviceUtils.isLargeScreen()
        Log.i(
            "FenriLiaFragmentMarginCompat", "isLargeMaml = $large" + ", isLargeScreen = " + MamlEditState.isLargeScreen
        )
        mConfiguration = Configuration(resources.configuration)
        supportFragmentManager.commit {
            add(R.id.content_container, editFragment)
        }
        sheetModal?.l = TernaryLevelProvider(this)
    }

    override fun enterAnimFinish() {
        editFragment.onPageInAnimEnd()
    }

    override fun onBeforeExitAnim() {
        mEditFragment?.editContainer?.dismissEditItemDialogs()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        densityUtil?.applyPickerDensityScale()
        super.onConfigurationChanged(newConfig)
        // Only a width change recomputes the MamlEditState flags. For example, a night-mode change
        // that keeps the same screenWidthDp leaves them as they were set in createContentView.
        if (newConfig.screenWidthDp != mConfiguration.screenWidthDp) {
            val large = isLargeMaml
            MamlEditState.isActive = true
            MamlEditState.isLargeMaml = large
            MamlEditState.isLargeScreen = DeviceUtils.isLargeScreen()
            Log.i(
                "FenriLiaFragmentMarginCompat",
                "isLargeMaml = " + large + ", isLargeScreen = " + MamlEditState.isLargeScreen
            )
        }
        // Updated on every change so that the next comparison uses the latest width.
        mConfiguration.setTo(newConfig)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycle.addObserver(mAutoExitHelper)
        mViewModel.fragmentActions.observe(this, actionsObserver)
        WindowUtil.setupWindow(this)
    }

    override fun onDestroy() {
        // Resets the shared flags so that code reading MamlEditState no longer sees an active
        // editor once this activity is gone.
        MamlEditState.isActive = false
        MamlEditState.isLargeMaml = false
        MamlEditState.isLargeScreen = false
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        parseIntent(intent)
        // The fragment already exists, so the new arguments reach it through refresh rather than
        // through its arguments bundle.
        mEditFragment?.refresh(mArguments)
    }

    override fun onUiModeChanged(isNightMode: Boolean) {
        super.onUiModeChanged(isNightMode)
        mEditFragment?.refreshUIWhenDayNightModeChange(isNightMode)
        selectStickersFragment?.refreshUIWhenDayNightModeChange(isNightMode)
    }

    fun parseIntent(intent: Intent?) {
        if (intent == null) return
        val extras = intent.extras
        // The extras become the arguments only when they carry itemInfo; otherwise an empty bundle
        // is used. When there are no extras at all, both flags keep their previous values.
        mArguments = if (extras != null) {
            mIsOpenFromFilterReplacePage =
                extras.getBoolean("filterReplaceLunchToEdit", false)
            isObserveSlideDistance = extras.getBoolean("filterReplaceLunchToEditHandleBlur", true)
            if (extras.containsKey("itemInfo")) {
                extras
            } else {
                Bundle()
            }
        } else {
            Bundle()
        }
        val data = intent.data
        if (data != null) {
            // Each query parameter of the data URI is added as a string and overwrites any extra
            // with the same key. For example, a URI ending in ?index=2 adds index mapped to "2".
            for (key in data.queryParameterNames) {
                mArguments?.putString(key, data.getQueryParameter(key))
            }
        }
        Log.i(
            TAG,
            "loadArguments: mIsOpenFromFilterReplacePage=$mIsOpenFromFilterReplacePage"
        )
    }

    override fun setupOnPreviewMode() {
        super.setupOnPreviewMode()
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED
        // GridSizeUtils.isPreviewMode is a global flag; it is set here and cleared in
        // setupOnNormalMode.
        GridSizeUtils.isPreviewMode = true
    }

    override fun setupOnNormalMode() {
        super.setupOnNormalMode()
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED
        GridSizeUtils.isPreviewMode = false
    }

    override fun fromNormalToPreviewMode(newConfig: Configuration) {
        super.fromNormalToPreviewMode(newConfig)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED
        // Fold status observation is switched off in preview mode and switched back on when
        // returning to normal mode.
        mEditFragment?.observeFoldStatusChange(false)
    }

    override fun fromPreviewToNormalMode(newConfig: Configuration) {
        super.fromPreviewToNormalMode(newConfig)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED
        mEditFragment?.observeFoldStatusChange(true)
    }

    private val editFragment: FenriLiaFragment
        get() {
            // Builds the fragment once, using the current mArguments, with fold observation
            // enabled unless in preview mode. Later calls return the same instance.
            if (mEditFragment == null) {
                mEditFragment = FenriLiaFragment()
                mEditFragment?.arguments = mArguments
                mEditFragment?.observeFoldStatusChange(!isPreviewMode)
            }
            return mEditFragment!!
        }

    override val autoExitHelper: ActivityAutoExitHelper
        get() = mAutoExitHelper

    companion object {
        private const val TAG = "EditMamlActivity"
    }

    /**
     * Receives night-mode refreshes from onUiModeChanged while non-null. Nothing in this class
     * assigns it.
     */
    var selectStickersFragment: MamlSelectStickersFragment? = null
}
