package com.miui.personalassistant.travelservice.util

import android.view.View
import nk.ValueFunction

object ViewClickHelper {

    /**
     * One lastClickTime is shared across the whole process, not kept per view.
     */
    @JvmField
    var lastClickTime = 0L

    /**
     * setOnClickListener replaces any listener already set on this view.
     */
    fun View.setThrottledClickListener(listener: ValueFunction) {
        setOnClickListener(ThrottledClickListener(this, listener))
    }
}
