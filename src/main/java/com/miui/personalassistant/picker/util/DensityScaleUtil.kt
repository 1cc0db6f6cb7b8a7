/*
 * Scales the host activity's display density by a fixed factor and restores it when the activity
 * is destroyed. applyPickerDensityScale reads the factor from the pa_picker_density_scale dimen
 * and writes factor times the system density into the activity's own DisplayMetrics. The lifecycle
 * observer added at construction resets the factor to 1 on ON_DESTROY.
 */
package com.miui.personalassistant.picker.util

import android.content.res.Resources
import android.util.Log
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.miui.personalassistant.R
import com.miui.personalassistant.base.BasicMVVMActivity

/**
 * Picker 界面密度缩放工具类
 *
 */
internal class DensityScaleUtil(
    private val activity: BasicMVVMActivity<*>
) : LifecycleEventObserver {

    companion object {
        private const val TAG = "PickerDensityScaleUtil"
    }

    /**
     * Both defaults are read from the system resources, so repeated scaling always starts from the
     * unscaled value and never compounds.
     */
    private val defaultDensity: Float = Resources.getSystem().displayMetrics.density

    private val defaultScaledDensity: Float = Resources.getSystem().displayMetrics.scaledDensity

    var scaleEnabled: Boolean = true

    init {
        activity.lifecycle.addObserver(this)
    }

    fun applyPickerDensityScale() {
        Log.i(TAG, "scaleHostDensity DEFAULT_DENSITY = $defaultDensity")
        scaleHostDensity(
            ResourcesCompat.getFloat(
                activity.resources,
                R.dimen.pa_picker_density_scale
            )
        )
    }

    /**
     * 按照比例缩放页面密度
     */
    private fun scaleHostDensity(scaleFactor: Float) {
        val displayMetrics = activity.resources.displayMetrics
        Log.i(TAG, "scaleHostDensity scaleFactor = $scaleFactor")
        // Example: a system density of 2.75 with a factor of 0.9 gives 2.475. The metrics object
        // is changed in place, so later dp conversions through these resources use the new value.
        displayMetrics.density = scaleFactor * defaultDensity
        displayMetrics.scaledDensity = scaleFactor * defaultScaledDensity
        Log.i(TAG, "scaleHostDensity density = ${displayMetrics.density}")
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // PickerContinueAddHelper turns scaleEnabled off before the page finishes for a launch
        // action, and that skips this reset.
        if (event == Lifecycle.Event.ON_DESTROY && this.scaleEnabled) {
            this.scaleHostDensity(1f)
        }
    }
}
