/*
 * Edits a MAML text size with a seek bar whose progress is the size minus the config's from value.
 * Setup logs the config, takes def as the default, finds and styles the bar, and loads the current
 * value once, only when the bar exists. Every change writes from + progress into the MamlView
 * variable and the CacheHelper.
 */
package com.miui.personalassistant.picker.business.detail.widget.edititems

import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import com.miui.maml.component.MamlView
import com.miui.maml.widget.edit.TextSizeConfig
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.business.detail.widget.CacheHelper
import com.miui.personalassistant.utils.ViewUtil
import com.miui.personalassistant.maml.edit.MamlEditState
import miuix.androidbasewidget.widget.SeekBar

class EditTextSizeView(
    mEditRoot: ViewGroup,
    mInflater: LayoutInflater,
    mamlView: MamlView?,
    cacheHelper: CacheHelper,
    private val mConfig: TextSizeConfig
) : BasicEditItemView(mConfig, mEditRoot, mInflater, mamlView, cacheHelper) {

    private var defaultValue: Int = 0
    private var bar: SeekBar? = null

    init {
        printUsefulConfigInfo()
        collectDefaultConfig()
        createView()
        if (bar != null) {
            updateDataChanged(isInitial = true)
        }
    }

    override fun onScreenConfigurationChanged() {
        // No-op
    }

    override fun getLayoutResId(): Int = R.layout.pa_maml_edit_text_size

    override fun onUIModeChanged(isNightMode: Boolean) {
        mTitle?.setTextColor(mRootView?.resources?.getColor(R.color.pa_edit_item_title_color) ?: 0)
    }

    override fun collectDefaultConfig() {
        defaultValue = mConfig.def
        Log.i(TAG, "collectDefaultValue: default=$defaultValue")
    }

    override fun printUsefulConfigInfo() {
        Log.i(
            TAG,
            "TextSizeConfig={def=${mConfig.def}, from=${mConfig.from}, to=${mConfig.to}}"
        )
    }

    override fun reset() {
        updateDataChanged(isUseDefault = true)
    }

    private fun createView() {
        bar = findViewById(R.id.seekBar)
        bar?.let { seekBar ->
            val marginH = when {
                // The preview margin applies only on a small screen while editing and previewing;
                // on a large screen the large margin always wins.
                !MamlEditState.isLargeScreen && MamlEditState.isEditing && MamlEditState.isPreviewing ->
                    R.dimen.pa_edit_item_seekbar_margin_horizontal_preview
                MamlEditState.isLargeScreen -> R.dimen.pa_edit_item_seekbar_margin_horizontal_large
                else -> R.dimen.pa_edit_item_seekbar_margin_horizontal
            }
            ViewUtil.setMarginsRes(seekBar, marginH, -1, marginH, -1)

            // The bar covers the range from..to. For example, from=12 and to=30 give max 18, and a
            // size of 20 maps to progress 8.
            seekBar.max = mConfig.to - mConfig.from
            seekBar.setOnSeekBarChangeListener(
                object : android.widget.SeekBar.OnSeekBarChangeListener {
                    override fun onProgressChanged(
                        seekBar: android.widget.SeekBar?,
                        progress: Int,
                        fromUser: Boolean,
                    ) {
                        // Only user drags pass here, so setting progress in onDataChanged does not
                        // feed back. Each drag step writes at once, not only when the touch stops.
                        if (fromUser) {
                            onDataChanged(progress, isUseDefault = false)
                        }
                    }

                    override fun onStartTrackingTouch(seekBar: android.widget.SeekBar?) {
                        // No-op
                    }

                    override fun onStopTrackingTouch(seekBar: android.widget.SeekBar?) {
                        // No-op
                    }
                },
            )
        }
    }

    private fun updateDataChanged(isInitial: Boolean = false, isUseDefault: Boolean = false) {
        val value =
            if (isUseDefault) {
                defaultValue
            } else {
                val cacheAmount = mCacheHelper?.getTextSize(mConfig.name)
                Log.i(TAG, "updateDataChanged cache=$cacheAmount")
                // A cached 0 counts as missing, so it falls back to def.
                if (cacheAmount == null || cacheAmount == 0) {
                    mConfig.def
                } else {
                    cacheAmount
                }
            }
        // Converts the size to progress; a value below from gives a negative progress.
        onDataChanged(progress = value - mConfig.from, isUseDefault, isInitial)
    }

    private fun onDataChanged(progress: Int, isUseDefault: Boolean, isInitial: Boolean = false) {
        // The bar is moved only on the initial load or a reset, since a user drag has already
        // moved it.
        if (isInitial || isUseDefault) {
            bar?.progress = progress
        }
        // Adds from back, so the MamlView and the cache get the real size, not the bar position.
        val progressForMamlView = mConfig.from + progress
        setMamlViewInt(mConfig.name, progressForMamlView)
        mCacheHelper?.saveTextSize(mConfig, progressForMamlView)
        doTrack()
        Log.i(
            TAG,
            "onDataChanged----------" +
                ">progress=$progress, progressForMamlView=$progressForMamlView" +
                ", isInitial=$isInitial, isUseDefault=$isUseDefault",
        )
    }

    private fun doTrack() {
    }
}
