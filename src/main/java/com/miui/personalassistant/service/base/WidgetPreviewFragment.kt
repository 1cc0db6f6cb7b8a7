/*
 * Inflates layoutRes with the theme from getTitleStyle. When the view is created, it colours the
 * navigation bar, records the device size and current preview state, and lets FragmentModeAnimator
 * lay the view out for that state. Later configuration changes on pads or foldables re-read the
 * preview state and pass only real transitions on to the animator.
 */
package com.miui.personalassistant.service.base

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.miui.personalassistant.R
import com.miui.personalassistant.utils.DeviceUtils
import miuix.appcompat.app.Fragment


/**
 * Fragment that tracks sheet preview mode and animates switches between preview and normal mode
 * through FragmentModeAnimator. Its PreviewModeListener methods do nothing.
 */
open class WidgetPreviewFragment() : Fragment() , PreviewModeListener {
    /**
     * Set only by the secondary constructor and inflated in onInflateView.
     */
    private var layoutRes = 0

    open fun getTitleStyle(): Int {
        return R.style.Theme_DayNight_NoTitle
    }

    var isLargeDevice = false
    var isPreviewMode = false

    private val widgetPreviewFragmentUtil = FragmentModeAnimator(this)

    constructor(layoutRes: Int) : this() {
        this.layoutRes = layoutRes
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applied in onCreate, so the theme is already set when onInflateView runs.
        setThemeRes(getTitleStyle())
    }

    override fun onInflateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(layoutRes, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        appCompatActivity!!.window.setNavigationBarColor(
            ContextCompat.getColor(appCompatActivity!!, R.color.pa_miuix_surface_low)
        )
        // Read once here; until then it is false, so onConfigurationChanged does nothing.
        isLargeDevice = DeviceUtils.isPadOrFoldable()
        isPreviewMode = DeviceUtils.isPreviewModeActive()
        widgetPreviewFragmentUtil.animateModeChange(view, isPreviewMode)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (isLargeDevice) {
            val wasPreviewMode = isPreviewMode
            isPreviewMode = DeviceUtils.isPreviewModeActive()
            // An unchanged state, such as staying in preview, triggers no animation.
            if (wasPreviewMode == isPreviewMode) {
                return
            }
            // The animator receives true when leaving preview for normal mode, and false when
            // entering preview.
            if (wasPreviewMode && !isPreviewMode) {
                widgetPreviewFragmentUtil.applyConfiguration(true, newConfig)
            } else if (!wasPreviewMode && isPreviewMode) {
                widgetPreviewFragmentUtil.applyConfiguration(false, newConfig)
            }
        }
    }

    override fun setupOnPreviewMode() {
    }

    override fun setupOnNormalMode() {
    }

    override fun fromPreviewToNormalMode(newConfig: Configuration) {
    }

    override fun fromNormalToPreviewMode(newConfig: Configuration) {
    }
}
