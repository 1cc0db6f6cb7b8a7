package com.miui.personalassistant.picker.util

import androidx.annotation.DimenRes
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import com.miui.personalassistant.picker.business.home.pages.PickerHomeActivity
import com.miui.personalassistant.utils.Logger

class PickerDensityScaleUtil(private val pickerHomeActivity: PickerHomeActivity) : LifecycleEventObserver {

    /**
     * Captured once at construction, so every later scale is relative to the values before any
     * scaling and never compounds.
     */
    private val density = pickerHomeActivity.resources.displayMetrics.density //从系统层面的densityDpi计算而来的
    private val scaledDensity = pickerHomeActivity.resources.displayMetrics.scaledDensity //从系统层面的scaledDensity计算而来的

    /** Turned off by the continue-add helper when the picker hands over to another activity and finishes. */
    var scaleEnabled = true

    /**
     * Scaling is meant to stay inside PickerHomeActivity, so the ON_DESTROY handler below undoes
     * it.
     */
    init {
        pickerHomeActivity.lifecycle.addObserver(this)
    }

    override fun onStateChanged(owner: LifecycleOwner, event: Lifecycle.Event) {
        // On ON_DESTROY a factor of 1 writes back the captured density and scaledDensity.
        if (event == Lifecycle.Event.ON_DESTROY) {
            scaleHostDensity(1f)
        }
    }

    /**
     * 根据缩放因子更改系统的 density 以及 scaledDensity 值
     * 只在 PickerHomeActivity 内部生效
     */
    fun scaleHostDensity(scaleFactor: Float) {
        val displayMetrics = pickerHomeActivity.resources.displayMetrics
        Logger.log("PickerDensityScaleUtil", "scaleHostDensity scaleFactor = $scaleFactor")
        // Example: captured density 2.75 with factor 0.9 gives 2.475; calling again with 0.9 still
        // gives 2.475.
        displayMetrics.density = this.density * scaleFactor
        // scaledDensity takes the same factor, so sp sizes keep their ratio to dp sizes.
        displayMetrics.scaledDensity = this.scaledDensity * scaleFactor
        Logger.log("PickerDensityScaleUtil", "scaleHostDensity density = ${displayMetrics.density}")
    }

    /**
     * 根据在 dimens 文件中预设好的缩放比，修改系统的 density 以及 scaledDensity 值
     * 只在 PickerHomeActivity 内部生效
     * [dimenId] 是资源预设好的缩放因子
     */
    fun scaleHostDensityByRes(@DimenRes dimenId : Int) {
        // Logs the captured base, not the current scaled value.
        Logger.log("PickerDensityScaleUtil", "scaleHostDensity DEFAULT_DENSITY = $density")
        scaleHostDensity(ResourcesCompat.getFloat(pickerHomeActivity.resources, dimenId))
    }
}
