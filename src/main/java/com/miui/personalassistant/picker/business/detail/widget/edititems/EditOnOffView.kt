/*
 * On/off edit item for an OnOffConfig: a SlidingButton whose checked state is mirrored into an int
 * MamlView variable (1 or 0), the cache helper and the tracking params. Construction logs the
 * config, reads the default and binds views and listeners. It loads the initial state only when
 * the button exists in the layout. User toggles, row clicks and reset all end in onDataChanged.
 */
package com.miui.personalassistant.picker.business.detail.widget.edititems

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.miui.maml.component.MamlView
import com.miui.maml.widget.edit.OnOffConfig
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.business.detail.widget.CacheHelper
import com.miui.personalassistant.widget.edit.EditContainerTracker

import miuix.slidingwidget.widget.SlidingButton

import accessibility.SlidingAccessibilityDelegate

class EditOnOffView(
    mEditRoot: ViewGroup,
    mInflater: LayoutInflater,
    mamlView: MamlView?,
    cacheHelper: CacheHelper,
    private val mConfig: OnOffConfig,
    private val trackParams: MutableMap<String, String>
) : BasicEditItemView(mConfig, mEditRoot, mInflater, mamlView, cacheHelper) {
    private var slide: SlidingButton? = null

    /**
     * Copy of mConfig.defaultOn set by collectDefaultConfig and used by reset.
     */
    private var defaultValue = false

    init {
        printUsefulConfigInfo()
        collectDefaultConfig()
        createView()
        // Skipped when the layout has no slide view, so nothing is written to MAML or the cache.
        if (slide != null) {
            updateDataChanged(
                isInitial = true,
                useDefault = false
            )
        }
    }

    private fun createView() {
        slide = findViewById(
            R.id.slide
        )
        // Fires on user toggles; onDataChanged then sets isChecked to the value it already has.
        slide?.setOnPerformCheckedChangeListener({ _, b ->
                                                     onDataChanged(
                b,
                isUseDefault = false,
                isInitial = false
            )
        })
        // A click anywhere on the row toggles the button through performClick, so it passes
        // through the same listener.
        mRootView?.let { rootView ->
            rootView.setOnClickListener { _ ->
                slide?.performClick()
                rootView.sendAccessibilityEvent(4)
            }
        }
        val root = mRootView
        val onOff = slide
        val title = mTitle
        // Only when all three views exist: the root becomes the single accessibility node, the
        // title and button are hidden from accessibility, and the delegate receives all three.
        if (root != null && onOff != null && title != null) {
            root.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
            title.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
            onOff.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
            root.accessibilityDelegate =
                SlidingAccessibilityDelegate(
                root,
                onOff,
                title
            )
        }
    }

    private fun doTrack(selected: Boolean) {
        EditContainerTracker.addOnOffForApplyTracker(mConfig.name, selected.toString(), trackParams)
    }

    /**
     * Writes the state in order: button, MAML int (1 or 0), cache, then tracking with the value as
     * "true" or "false".
     */
    private fun onDataChanged(selected: Boolean, isUseDefault: Boolean, isInitial: Boolean = false) {
        slide?.isChecked = selected
        setMamlViewInt(
            mConfig.name, if (selected) 1 else 0
        )
        mCacheHelper?.saveOnOff(
            mConfig, selected
        )
        doTrack(selected)
        Log.i(
            TAG, "onDataChanged---------->checked=$selected" +
                    ", isInitial=" +
                    isInitial + ", isUseDefault=" +
                    isUseDefault
        )
    }

    /**
     * The cached value wins; mConfig.defaultOn is used when there is no cache helper or getOnOff
     * returns null.
     */
    private fun updateDataChanged(isInitial: Boolean = false, useDefault: Boolean = false) {
        val initValue = mConfig.defaultOn
        val newValue = if (useDefault) {
            defaultValue
        } else {
            mCacheHelper?.getOnOff(
                mConfig.name
            ) ?: initValue
        }
        onDataChanged(
            newValue,
            isUseDefault = useDefault,
            isInitial = isInitial
        )
    }

    public override fun collectDefaultConfig() {
        defaultValue = mConfig.defaultOn
        Log.i(TAG, "collectDefaultValue: default=$defaultValue")
    }

    override fun getLayoutResId(): Int {
        return R.layout.pa_maml_edit_onoff
    }

    /**
     * Nothing in this item depends on screen configuration.
     */
    override fun onScreenConfigurationChanged() {}

    /**
     * Re-reads the title color for the new mode; the color is 0 when there is no root view.
     */
    override fun onUIModeChanged(isNightMode: Boolean) {
        mTitle?.let {
            val context = mRootView?.resources
            it.setTextColor(context?.getColor(R.color.pa_edit_item_title_color) ?: 0)
        }
    }

    override fun printUsefulConfigInfo() {
        Log.i(
            TAG, "OnOffConfig={defaultOn=" +
                    mConfig.defaultOn + "}"
        )
    }

    /**
     * Restores defaultValue and writes it to the button, MAML, the cache and tracking.
     */
    override fun reset() {
        updateDataChanged(
            isInitial = false,
            useDefault = true
        )
    }
}
