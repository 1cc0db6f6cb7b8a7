/*
 * Fills a reply Bundle from an async result and fits the (Bundle, T) handleCallback of
 * MessengerHelper.handleAsyncTask; when callbackType is 0 the Bundle stays empty.
 */
package com.miui.personalassistant.service.zalneza.common

import android.os.Bundle
import android.util.Log

class BundleResultCallback(private val callbackType: Int) : (Bundle, Any) -> Unit {
    override fun invoke(bundle: Bundle, result: Any) {
        if (callbackType != 0) {
            Log.i(TAG, "updateCarInfo result:$result")
            // The result must be a Boolean, and any other type throws ClassCastException here.
            bundle.putBoolean(DATA_KEY, result as Boolean)
        }
    }

    companion object {
        private const val TAG = "ServiceDeliverSystemProvider"
        private const val DATA_KEY = "data"
    }
}
