package com.miui.personalassistant.travelservice.util

import android.view.View
import functions.ValueFunction
import ui.ext.setOnClickAction

object ViewClickHelper {

    /**
     * One lastClickTime is shared across the whole process, not kept per view.
     */
    @JvmField
    var lastClickTime = 0L

    /**
     * setOnClickListener replaces any listener already set on this view; rapid repeat taps are
     * dropped.
     */
    fun setClickListener(view: View, listener: ValueFunction) {
        view.setOnClickAction(clickAction = listener)
    }
}
