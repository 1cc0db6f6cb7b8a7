/*
 * Holds one process-wide Handler that posts work onto the main thread.
 */
package com.miui.personalassistant.travelservice.focusnotification

import android.os.Handler
import android.os.Looper

object MainThreadHandler {
    @JvmField
    val mainHandler = Handler(Looper.getMainLooper())
}
