/*
 * Hosts the widget edit fragment inside the picker preview container and keeps it in step with
 * display changes. createContentView reads the launch extras, may apply the picker density scale,
 * lets the base class build the content, sets the MAML layout state and adds the fragment, which
 * is created once and cached. Switching between preview and normal mode locks the orientation and
 * tells the fragment whether to watch fold status. Configuration changes reapply density and
 * refresh the MAML state when the width changes, and the MamlEditState flags set here are cleared
 * again in onDestroy.
 */
package com.miui.personalassistant.widget.edit

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import com.miui.personalassistant.R
import com.miui.personalassistant.base.annotation.ViewModelSetting
import com.miui.personalassistant.picker.util.ActivityAutoExitHelper
import com.miui.personalassistant.picker.util.AutoExitable
import com.miui.personalassistant.picker.util.DensityScaleUtil
import com.miui.personalassistant.picker.util.GridSizeUtils
import com.miui.personalassistant.picker.util.PickerActivityCallback
import com.miui.personalassistant.picker.util.PickerFragmentActionsObserver
import com.miui.personalassistant.service.base.WidgetPreviewCompatActivity
import com.miui.personalassistant.utils.DeviceUtils
import com.miui.personalassistant.maml.edit.MamlEditState

@ViewModelSetting(enable = true)
class EditAppWidgetActivity : WidgetPreviewCompatActivity<EditAppWidgetViewModel>(),
    PickerActivityCallback, AutoExitable {
    private var editFragment: EditAppWidgetFragment? = null
    private var densityScaleUtil: DensityScaleUtil? = null
    override val autoExitHelper = ActivityAutoExitHelper(this)
    private val fragmentActionsObserver = PickerFragmentActionsObserver()

    override fun contentLayoutRes() = R.layout.pa_layout_picker_preview
    
    override fun createContentView(savedInstanceState: Bundle?) {
        // Must run first, because the filter-replace flag read here decides whether density
        // scaling is applied below.
        loadArguments()
        if (!mIsOpenFromFilterReplacePage) {
            // Applied before the base class builds the content, and kept so onConfigurationChanged
            // can reapply it. When the activity is opened from the filter replace page,
            // densityScaleUtil stays null and no scaling happens.
            DensityScaleUtil(this).apply {
                applyPickerDensityScale()
                densityScaleUtil = this
            }
        }
        super.createContentView(savedInstanceState)
        setAlphaBgView(findViewById(R.id.picker_bg_alpha_black))
        updateMamlMargin()
        // A copy rather than a reference, so the later setTo calls in onConfigurationChanged
        // update this snapshot without touching resources.configuration.
        mConfiguration = Configuration(resources.configuration)
        supportFragmentManager.beginTransaction()
            .add(R.id.content_container, getEditFragment())
            .commit()
    }
    
    override fun forceInterceptSlideViewIds(): IntArray =
        intArrayOf(R.id.fragment_drawer_handler_container)
    
    override fun forceInterceptExcludeViewIds(): IntArray =
        intArrayOf(R.id.picker_fragment_back)
    
    override fun actionWhenSlideRelease(release: Boolean) {}
    
    override fun finishPageExitSettle() {
        finishWithDefault()
        // Zero for both animations suppresses the default window transition after finishing.
        overridePendingTransition(0, 0)
    }
    
    override fun enterAnimFinish() {
        getEditFragment().onPageInAnimEnd()
    }
    
    override fun canSlideViewIds(): IntArray? = null
    
    override fun fromPreviewToNormalMode(newConfig: Configuration) {
        super.fromPreviewToNormalMode(newConfig)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED
        // Normal mode turns fold-status observation on, and the reverse transition below turns it
        // off, matching the initial choice made in getEditFragment.
        editFragment?.observeFoldStatusChange(true)
    }
    
    override fun fromNormalToPreviewMode(newConfig: Configuration) {
        super.fromNormalToPreviewMode(newConfig)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED
        editFragment?.observeFoldStatusChange(false)
    }
    
    override fun setupOnNormalMode() {
        super.setupOnNormalMode()
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED
        GridSizeUtils.isPreviewMode = false
    }
    
    override fun setupOnPreviewMode() {
        super.setupOnPreviewMode()
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED
        GridSizeUtils.isPreviewMode = true
    }
    
    override fun flingExitStart() {
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycle.addObserver(autoExitHelper)
        
        // Results posted to the single-delivery event are handled by the picker actions observer
        // and are tied to this activity's lifecycle.
        mViewModel.resultLiveData.observe(this, fragmentActionsObserver)
    }
    
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // The flags are read again and the existing fragment is refreshed with a null argument. No
        // new fragment is created, because getEditFragment builds one only once.
        loadArguments()
        editFragment?.refresh(null)
    }
    
    override fun onDestroy() {
        // Clears the MamlEditState flags that updateMamlMargin set.
        MamlEditState.isActive = false
        MamlEditState.isLargeMaml = false
        MamlEditState.isLargeScreen = false
        super.onDestroy()
    }
    
    override fun onUiModeChanged(newUiMode: Boolean) {
        super.onUiModeChanged(newUiMode)
        editFragment?.refreshUIWhenDayNightModeChange(newUiMode)
    }
    
    override fun onSlideStart() {
    }
    
    override fun onSettleFirstFrame() {}
    
    override fun onConfigurationChanged(newConfig: Configuration) {
        // Density is reapplied before the base class handles the change. MAML state is recomputed
        // only when screenWidthDp differs: 392 to 673 recomputes, while 392 to 392 with a new
        // height does not. The snapshot is then updated for the next comparison.
        densityScaleUtil?.applyPickerDensityScale()
        super.onConfigurationChanged(newConfig)
        if (newConfig.screenWidthDp != mConfiguration.screenWidthDp) {
            updateMamlMargin()
        }
        mConfiguration.setTo(newConfig)
    }
    
    private fun updateMamlMargin() {
        // isLargeMaml comes from the base activity. Reading it once keeps the stored flag and the
        // log line in agreement.
        val isLargeMaml = isLargeMaml
        MamlEditState.isActive = true
        MamlEditState.isLargeMaml = isLargeMaml
        MamlEditState.isLargeScreen = DeviceUtils.isLargeScreen()
        Log.i(
            "FenriLiaFragmentMarginCompat",
            "isLargeMaml = $isLargeMaml, isLargeScreen = ${MamlEditState.isLargeScreen}"
        )
    }
    
    private fun getEditFragment(): EditAppWidgetFragment {
        // Built lazily and cached. The fragment receives the launch intent's extras as its
        // arguments, plus the intent's data URI under "data" when one is present. If there are no
        // extras, arguments stay null and the URI is dropped as well.
        if (editFragment == null) {
            editFragment = EditAppWidgetFragment().apply {
                val args = intent.extras
                arguments = args
                intent.data?.let { data ->
                    arguments?.putParcelable("data", data)
                }
                // Fold-status observation starts only when the activity is not in preview mode.
                observeFoldStatusChange(!this@EditAppWidgetActivity.isPreviewMode)
            }
        }
        return editFragment!!
    }

    private var mIsOpenFromFilterReplacePage: Boolean = false
    private fun loadArguments() {
        // By default the activity is treated as not opened from the filter replace page, and
        // slide-distance observation stays on unless the launching intent passes false.
        mIsOpenFromFilterReplacePage = intent.extras?.getBoolean("filterReplaceLunchToEdit", false) ?: false
        isObserveSlideDistance = intent.extras?.getBoolean("filterReplaceLunchToEditHandleBlur", true) ?: true
        Log.i("EditAppWidgetActivity", "loadArguments: mIsOpenFromFilterReplacePage=$mIsOpenFromFilterReplacePage")
    }
    
    /**
     * Assigned in createContentView and read in onConfigurationChanged.
     */
    private lateinit var mConfiguration: Configuration
}
