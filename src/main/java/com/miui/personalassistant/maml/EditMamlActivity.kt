/*
 * Hosts an editing fragment in a preview-capable widget activity and keeps its padding, status bar
 * color and fragment state in step with mode, configuration and intent changes. createContentView
 * builds the fragment from the launching intent's URI query parameters, and later intents refresh
 * it with new arguments. Switching between normal and preview mode toggles the fragment's
 * fold-status observation, the shared PreviewState flag and the top padding. A configuration
 * snapshot taken in createContentView lets onConfigurationChanged detect uiMode changes.
 */
package com.miui.personalassistant.maml

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import androidx.annotation.IdRes
import androidx.core.content.ContextCompat
import b.o.a.ia
import common.ui.base.picker.helper.StatusBarHelper
import common.ui.base.picker.helper.PreviewState
import common.ui.base.picker.helper.MamlEditCallback
import common.ui.base.util.DisplayUtils
import com.miui.personalassistant.R
import com.miui.personalassistant.service.base.WidgetPreviewMVVMActivity

class EditMamlActivity : WidgetPreviewMVVMActivity<Any>(), MamlEditCallback {

    /**
     * Copy of the last seen configuration, so later changes can be compared against it; it is
     * lateinit and first set in createContentView.
     */
    lateinit var mConfiguration: Configuration

    private var mEditFragment: FenriLiaFragment? = null

    override fun contentLayoutRes() = R.layout.pa_layout_maml_edit_activity

    @IdRes
    override fun getIgnoredViewIds(): IntArray? = null

    fun applyPreviewPadding(isNormalMode: Boolean) {
        val statusBarHeight = DisplayUtils.getStatusBarHeight(this)
        val baseTopPadding = resources.getDimensionPixelOffset(R.dimen.pa_layout_picker_activity_content_margin_top)

        val topPadding = if (isNormalMode) {
            // Example: with a status bar of 60 and a base of 100, the padding is 40; with a status
            // bar of 120, the padding is 120. Preview mode uses no top padding.
            if (statusBarHeight <= baseTopPadding) baseTopPadding - statusBarHeight else statusBarHeight
        } else {
            0
        }
        // Only the top padding changes; the other sides keep their current values.
        with(getContentContainer()) {
            setPadding(paddingLeft, topPadding, paddingRight, paddingBottom)
        }

        if (isNormalMode) {
            // In normal mode the status bar is tinted to the container background color; preview
            // mode restores the default.
            StatusBarHelper.applyColor(this, ContextCompat.getColor(this, R.color.pa_picker_activity_picker_smooth_container_bg), true)
        } else {
            StatusBarHelper.restoreDefault(this)
        }
    }

    override fun finishWithoutAnimation() {
        super.finish()
        // Passing zero for both animations suppresses the exit transition, so this call must
        // follow finish.
        overridePendingTransition(0, 0)
    }

    override fun onEditReady() {
    }

    override fun onPreviewStateChanged() {
    }

    override fun createContentView(bundle: Bundle?) {
        super.createContentView(bundle)
        mConfiguration = Configuration(resources.configuration)

        val replacingFragment: ia = supportFragmentManager.a()
        // The fragment is created only once per activity instance and then reused. It observes
        // fold status only when the activity is not in preview mode.
        if (mEditFragment == null) {
            mEditFragment = FenriLiaFragment().apply {
                arguments = buildArgumentsFromIntent(intent)
                observeFoldStatusChange(!isPreviewMode())
            }
        }
        replacingFragment.a(R.id.content_container, mEditFragment!!, null, 1)
        replacingFragment.a()
    }

    override fun fromNormalToPreviewMode(newConfig: Configuration) {
        super.fromNormalToPreviewMode(newConfig)
        mEditFragment?.observeFoldStatusChange(false)
        applyPreviewPadding(false)
    }

    override fun fromPreviewToNormalMode(newConfig: Configuration) {
        super.fromPreviewToNormalMode(newConfig)
        mEditFragment?.observeFoldStatusChange(true)
        applyPreviewPadding(true)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val newUiMode = newConfig.uiMode
        val oldUiMode = mConfiguration.uiMode
        // The fragment and status bar are only updated when uiMode differs from the snapshot.
        if (newUiMode != oldUiMode) {
            val isNightMode = (newUiMode and 0x30) == 0x20
            mEditFragment?.applyDayNightMode(isNightMode)
            if (!isPreviewMode()) {
                StatusBarHelper.applyColor(this, ContextCompat.getColor(this, R.color.pa_picker_activity_picker_smooth_container_bg), true)
            } else {
                StatusBarHelper.restoreDefault(this)
            }
        }
        // The snapshot is refreshed on every change, so the next comparison uses the latest
        // configuration.
        mConfiguration.setTo(newConfig)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        mEditFragment?.refresh(buildArgumentsFromIntent(intent))
    }

    override fun setupOnNormalMode() {
        // Normal mode locks the screen to portrait and, unlike preview setup, does not call the
        // superclass.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        PreviewState.inPreviewMode = false
        applyPreviewPadding(true)
    }

    override fun setupOnPreviewMode() {
        super.setupOnPreviewMode()
        PreviewState.inPreviewMode = true
        applyPreviewPadding(false)
    }

    /**
     * Copies every query parameter of the intent's data URI into a Bundle.
     */
    fun buildArgumentsFromIntent(intent: Intent?): Bundle {
        val args = Bundle()
        // A null intent or a URI without data yields an empty Bundle. For a repeated parameter,
        // getQueryParameter returns only its first value.
        if (intent != null) {
            val uri = intent.data
            if (uri != null) {
                val paramNames = uri.queryParameterNames
                for (key in paramNames) {
                    args.putString(key, uri.getQueryParameter(key))
                }
            }
        }
        return args
    }
}
