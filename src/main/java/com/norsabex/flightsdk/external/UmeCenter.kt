package com.norsabex.flightsdk.external

import android.os.Handler
import android.os.Looper

private const val TAG: String = "UmeSDK_UmeCenter"

/**
 * Bound to the main looper, so anything posted through it runs on the UI thread.
 */
internal val mainHandler = Handler(Looper.getMainLooper())
