/*
 * Base layout for travel card views that tracks whether inflation has finished and holds an
 * integer view mode. Subclasses apply the mode in applyTravelMode, which is called directly or
 * through switchTravelMode, which logs it first.
 */
package com.miui.personalassistant.homepage.travel.view

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.widget.LinearLayout
import androidx.annotation.CallSuper

abstract class TravelBaseView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    var inflateFinished = false

    /**
     * 当前视图模式[applyTravelMode]
     * @see [defaultTravelMode]
     */
    var travelMode = defaultTravelMode
        private set

    /**
     * Read while the base class is being constructed to seed travelMode, so an override must not
     * depend on subclass fields that are not yet initialized.
     */
    open val defaultTravelMode: Int
        get() = 0

    @CallSuper
    open fun applyTravelMode(mode: Int) {
        travelMode = mode
    }

    @CallSuper
    override fun onFinishInflate() {
        super.onFinishInflate()
        inflateFinished = true
    }

    companion object {
        private const val TAG = "TravelBaseView"
        @JvmStatic
        fun switchTravelMode(view: TravelBaseView, mode: Int) {
            Log.i(TAG, "switchTravelMode: $mode")
            view.applyTravelMode(mode)
        }
    }
}
