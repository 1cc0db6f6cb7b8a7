/*
 * Hosts the stack edit picker as a widget preview activity. When the CTA agreement callback
 * arrives, it adds one PickerStackEditFragment under a fixed tag, passing the launching intent's
 * extras. It then styles the content container with hyper material in preview mode, or with a
 * solid color otherwise. Mode switches and day/night changes go to that fragment, found by the
 * same tag, only when it is a BasicFragment. On foldable devices without a large screen, it also
 * colors the status bar, decor view and navigation bar background to match the container.
 */
package com.miui.personalassistant.homepage.stack

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.miui.personalassistant.R
import com.miui.personalassistant.base.BasicViewModel
import com.miui.personalassistant.picker.base.gesture.GestureSlideUpHelper
import com.miui.personalassistant.picker.business.stackedit.StackState
import com.miui.personalassistant.picker.business.stackedit.fragment.PickerStackEditFragment
import com.miui.personalassistant.picker.fragment.BasicFragment
import com.miui.personalassistant.picker.util.PickerViewUtils
import com.miui.personalassistant.picker.views.PickerNavBarBackgroundView
import com.miui.personalassistant.service.base.WidgetPreviewMVVMActivity
import com.miui.personalassistant.utils.DeviceUtils
import com.miui.personalassistant.service.base.PreviewModeListener
import com.miui.personalassistant.utils.StatusBarUtil

class StackEditPreviewActivity : WidgetPreviewMVVMActivity<BasicViewModel>(), PreviewModeListener {
    /**
     * Set in onCtaAgree from contentContainer, and read again by onUiModeChanged to restyle it.
     */
    lateinit var fragmentContainer: FrameLayout

    var navBarBackgroundView: PickerNavBarBackgroundView? = null
    var gestureSlideUpHelper: GestureSlideUpHelper? = null

    override fun fromNormalToPreviewMode(newConfig: Configuration) {
        super.fromNormalToPreviewMode(newConfig)
        val fragment = supportFragmentManager.findFragmentByTag(FRAGMENT_TAG)
        if (fragment is BasicFragment) {
            // Entering preview mode turns off the fragment's fold status observation, and
            // fromPreviewToNormalMode turns it back on.
            fragment.observeFoldStatusChange(false)
        }
    }

    override fun fromPreviewToNormalMode(newConfig: Configuration) {
        super.fromPreviewToNormalMode(newConfig)
        val fragment = supportFragmentManager.findFragmentByTag(FRAGMENT_TAG)
        if (fragment is BasicFragment) {
            fragment.observeFoldStatusChange(true)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycle.addObserver(StackState)
        navBarBackgroundView = findViewById(R.id.activity_nav_bg_view)
        gestureSlideUpHelper =
            GestureSlideUpHelper(this).apply {
                // Registered on the application context, so onDestroy unregisters it from that
                // same context.
                register(applicationContext)
            }
        // At creation only dark mode applies the window style; in light mode the window keeps its
        // default until onUiModeChanged runs.
        if (DeviceUtils.isDarkMode()) {
            applyWindowStyle(true)
        }
    }

    @SuppressLint("CommitTransaction")
    override fun onCtaAgree() {
        super.onCtaAgree()
        val fragmentManager: FragmentManager = supportFragmentManager
        // The tag check stops a second fragment from being added when the callback runs again or
        // the fragment manager has already restored one.
        if (fragmentManager.findFragmentByTag(FRAGMENT_TAG) == null) {
            fragmentManager.beginTransaction().run {
                val arguments = intent.extras
                val fragment: Fragment = PickerStackEditFragment()
                fragment.arguments = arguments
                add(R.id.content_container, fragment, FRAGMENT_TAG)
                commit()
            }
        }
        setContentContainerRadius(resources.getDimension(R.dimen.pa_layout_picker_activity_corner_radius))
        fragmentContainer = contentContainer as FrameLayout
        // The same preview or normal choice is made again in onUiModeChanged, which updates rather
        // than applies the material.
        if (isPreviewMode) {
            PickerViewUtils.applyHyperMaterial(this, fragmentContainer)
        } else {
            fragmentContainer.setBackgroundColor(
                getColor(R.color.pa_picker_activity_picker_smooth_container_bg),
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        gestureSlideUpHelper?.let {
            applicationContext.unregisterReceiver(it)
        }
    }

    override fun onUiModeChanged(isDarkMode: Boolean) {
        super.onUiModeChanged(isDarkMode)
        applyWindowStyle(isDarkMode)
        if (isPreviewMode) {
            PickerViewUtils.updateHyperMaterial(this, fragmentContainer)
        } else {
            fragmentContainer.setBackgroundColor(
                getColor(R.color.pa_picker_activity_picker_smooth_container_bg),
            )
        }
        val fragment = supportFragmentManager.findFragmentByTag(FRAGMENT_TAG)
        if (fragment is BasicFragment) {
            fragment.onDayNightModeChange(isDarkMode)
        }
    }

    fun hideNavBarBackground() {
        navBarBackgroundView?.visibility = View.GONE
    }

    fun applyWindowStyle(isDarkModeEnabled: Boolean) {
        // Devices that fail this check keep their default window styling, whatever
        // isDarkModeEnabled is.
        if (DeviceUtils.isFoldableDevice() && !DeviceUtils.isLargeScreen()) {
            // Light status bar mode is the inverse of dark mode; for example, isDarkModeEnabled
            // false passes true for both flags.
            StatusBarUtil.setLightStatusBarMode(window, !isDarkModeEnabled, !isDarkModeEnabled)
            val color = getColor(R.color.pa_picker_activity_picker_smooth_container_bg)
            window.apply {
                // Translucent status is cleared and system bar backgrounds are drawn so that the
                // statusBarColor set below takes effect.
                clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                statusBarColor = color
                decorView.setBackgroundColor(
                    getColor(R.color.pa_picker_activity_picker_smooth_container_bg),
                )
            }

            navBarBackgroundView?.setBackgroundColor(
                getColor(R.color.pa_picker_activity_picker_smooth_container_bg),
            )
        }
    }

    companion object {
        private const val FRAGMENT_TAG = "stack_edit_fragment"
    }
}
