/*
 * Binds an on/off switch row to a MAML int variable named by the config. Init logs the config,
 * takes defaultOn as the default and wires up the switch. It then applies the cached state,
 * falling back to defaultOn. A user toggle, a tap anywhere on the row and reset all end in
 * onDataChanged. That method sets the switch, writes 1 or 0 to the MAML view, caches the state and
 * records tracking. The row is set up as one accessibility item that wraps the title and the
 * switch.
 */
package com.miui.personalassistant.picker.business.detail.widget.edititems

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import com.miui.maml.component.MamlView
import com.miui.maml.widget.edit.HyperMaterialOnOffConfig
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.business.detail.widget.CacheHelper
import com.miui.personalassistant.widget.edit.EditContainerTracker
import accessibility.SlidingAccessibilityDelegate
import miuix.slidingwidget.widget.SlidingButton

class EditHyperMaterialOnOffView(
    mEditRoot: ViewGroup,
    mInflater: LayoutInflater,
    mamlView: MamlView?,
    cacheHelper: CacheHelper,
    private val mConfig: HyperMaterialOnOffConfig,
    private val trackParams: MutableMap<String, String>
) : BasicEditItemView(mConfig, mEditRoot, mInflater, mamlView, cacheHelper) {
    private var slide: SlidingButton? = null
    private var defaultValue = false

    init {
        printUsefulConfigInfo()
        collectDefaultConfig()
        createView()
        // The initial pass runs only when the layout provided the slide view.
        slide?.run {
            updateDataChanged(isInitial = true)
        }
    }

    private fun createView() {
        slide = findViewById(R.id.slide)
        // User toggles pass isUseDefault and isInitial as false; those flags only change the log
        // line.
        slide?.setOnPerformCheckedChangeListener { _, isChecked ->
            onDataChanged(isChecked, isUseDefault = false, isInitial = false)
        }
        mRootView?.let { rootView ->
            rootView.setOnClickListener {
                // A tap on the row is forwarded to the switch, so the whole row acts as the
                // toggle. The selected event is then announced from the row, not from the switch.
                slide?.performClick()
                rootView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED)
            }
        }
        mRootView?.let { rootView ->
            slide?.let { slide ->
                mTitle?.let { title ->
                    // The whole row is read as one item; the title and switch are hidden from accessibility
                    rootView.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
                    title.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
                    slide.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
                    rootView.accessibilityDelegate = SlidingAccessibilityDelegate(rootView, slide, title)
                }
            }
        }
    }

    private fun doTrack(isChecked: Boolean) {
        with(EditContainerTracker) {
            addOnOffForApplyTracker(mConfig.name, isChecked.toString(), trackParams)
        }
    }

    private fun onDataChanged(
        isChecked: Boolean,
        isUseDefault: Boolean,
        isInitial: Boolean = false
    ) {
        // Setting the switch here keeps it in step on the initial and reset passes. The MAML
        // variable gets 1 for on and 0 for off.
        slide?.isChecked = isChecked
        setMamlViewInt(mConfig.name, if (isChecked) 1 else 0)
        mCacheHelper?.saveHyperMaterialOnOff(mConfig.name, isChecked)
        doTrack(isChecked)
        Log.i(
            TAG,
            "onDataChanged---------->checked=$isChecked, isInitial=$isInitial, isUseDefault=$isUseDefault"
        )
    }

    private fun updateDataChanged(isInitial: Boolean = false, isUseDefault: Boolean = false) {
        mConfig.defaultOn
        val value = if (isUseDefault) {
            defaultValue
        } else {
            // A cached state wins. Without one, the config's defaultOn is used.
            mCacheHelper?.getHyperMaterialOnOff(mConfig.name) ?: mConfig.defaultOn
        }
        onDataChanged(value, isUseDefault, isInitial)
    }

    override fun collectDefaultConfig() {
        defaultValue = mConfig.defaultOn
        Log.i(TAG, "collectDefaultValue: default=${defaultValue}")
    }

    override fun getLayoutResId() = R.layout.pa_maml_edit_onoff

    override fun onScreenConfigurationChanged() {}

    override fun onUIModeChanged(isNightMode: Boolean) {
        mTitle?.setTextColor(mRootView?.resources?.getColor(R.color.pa_edit_item_title_color) ?: 0)
    }

    override fun printUsefulConfigInfo() {
        Log.i(TAG, "HyperMaterialOnOffConfig={defaultOn=${mConfig.defaultOn}, dependOn=${mConfig.dependOn}}")
    }

    /**
     * Reset ignores the cache and reapplies defaultOn, which is then written to the cache as well.
     */
    override fun reset() = updateDataChanged(isUseDefault = true)
}
