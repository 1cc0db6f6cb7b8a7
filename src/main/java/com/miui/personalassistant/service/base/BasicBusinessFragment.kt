/*
 * Fragment that restyles itself each time it switches between normal and widget preview mode.
 * WidgetPreviewFragment's transition callbacks call super and then the matching setup method. That
 * method also calls super, then applies the shared fragment background and a mode-specific
 * navigation bar color.
 */
package com.miui.personalassistant.service.base

import android.content.res.Configuration
import android.view.View
import android.view.ViewParent
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentContainerView
import com.miui.personalassistant.R

open class BasicBusinessFragment : WidgetPreviewFragment() {

    override fun fromNormalToPreviewMode(newConfig: Configuration) {
        super.fromNormalToPreviewMode(newConfig)
        setupOnPreviewMode()
    }

    override fun fromPreviewToNormalMode(newConfig: Configuration) {
        super.fromPreviewToNormalMode(newConfig)
        setupOnNormalMode()
    }

    /**
     * If the Fragment is embedded in a FragmentContainerView, the containerView
     * is used as the background view; override it in the sub-class to change that.
     */
    open fun getBackgroundView(): View? {
        // The view is null before creation or after destruction; then the result is null and the
        // setup methods skip the background.
        val parent: ViewParent? = view?.parent
        if (parent is FragmentContainerView) {
            return parent
        }
        return view
    }

    override fun setupOnNormalMode() {
        super.setupOnNormalMode()
        getBackgroundView()?.setBackgroundResource(R.drawable.pa_fragment_bg)
        // The !! requires an attached AppCompat activity; a null activity throws a
        // NullPointerException here.
        appCompatActivity!!.window.navigationBarColor =
            ContextCompat.getColor(appCompatActivity!!, R.color.pa_miuix_surface_low)
    }

    override fun setupOnPreviewMode() {
        super.setupOnPreviewMode()
        getBackgroundView()?.setBackgroundResource(R.drawable.pa_fragment_bg)
        // Only the navigation bar color differs from normal mode; the background drawable is the
        // same.
        appCompatActivity!!.window.navigationBarColor =
            ContextCompat.getColor(
                appCompatActivity!!, R.color.pa_express_miui_window_bar_color
            )
    }
}
