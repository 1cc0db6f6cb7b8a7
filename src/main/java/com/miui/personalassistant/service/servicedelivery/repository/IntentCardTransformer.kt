/*
 * Receives the result of a themed image download and stores the saved local URI on the one intent
 * card it wraps, in its light or dark field according to the type code.
 */
package com.miui.personalassistant.service.servicedelivery.repository

import android.net.Uri
import android.util.Log
import com.miui.miuiwidget.servicedelivery.bean.IntentServiceInfo

class IntentCardTransformer(var intentCard: IntentServiceInfo.IntentCard) : IImageDownload {
    override fun onDownloadFinish(type: Int, uri: Uri) {
        when (type) {
            // Stored as a string, so a later download of the same type overwrites the earlier
            // value.
            DOWNLOAD_LIGHT -> intentCard.localLightPicture = uri.toString()

            DOWNLOAD_DARK -> intentCard.localDarkPicture = uri.toString()

            else -> Log.e(TAG, "unknown type:$type")
        }
    }

    companion object {
        const val TAG = "IntentCardTransformer"
        const val DOWNLOAD_LIGHT = 1
        const val DOWNLOAD_DARK = 2
    }
}
