package com.miui.personalassistant.picker.util

import androidx.annotation.DimenRes
import androidx.lifecycle.Lifecycle

import b.h.b.a.h_2
import b.q.p
import b.q.r

import com.miui.personalassistant.picker.business.home.pages.PickerHomeActivity
import com.miui.personalassistant.utils.Logger

class PickerDensityScaleUtil(private val pickerHomeActivity: PickerHomeActivity) : p {

    /**
     * Captured once at construction, so every later scale is relative to the values before any
     * scaling and never compounds.
     */
    private val density = pickerHomeActivity.resources.displayMetrics.density //从系统层面的densityDpi计算而来的
    private val scaledDensity = pickerHomeActivity.resources.displayMetrics.scaledDensity //从系统层面的scaledDensity计算而来的

    /**
     * Scaling is meant to stay inside PickerHomeActivity, so the ON_DESTROY handler below undoes
     * it.
     */
    init {
        pickerHomeActivity.lifecycle.a(this)
    }

    override fun onStateChanged(owner: r, event: Lifecycle.Event) {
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
        scaleHostDensity(h_2.a(pickerHomeActivity.resources, dimenId))
    }
}
