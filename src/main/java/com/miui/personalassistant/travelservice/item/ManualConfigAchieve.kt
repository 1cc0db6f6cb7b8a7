/*
 * Forwards screen size changes to a ManualItemViewBinder, recomputing the station start margin and
 * maximum width from its wrapper.
 */
package com.miui.personalassistant.travelservice.item

import android.util.Log

class ManualConfigAchieve(private val binder: ManualItemViewBinder) : ScreenSizeListener {

    override fun onScreenSizeChanged() {
        // Any exception is logged and swallowed rather than passed to the caller.
        try {
            binder.setDeptStationMarginStart(binder.wrapper)
            binder.setStationsMaxWidth(binder.wrapper)
        } catch (e: Exception) {
            Log.e("Travel.ManualItemViewBinder", "onScreenSizeChanged err", e)
        }
    }

    override fun release() {
        //无操作
    }
}
