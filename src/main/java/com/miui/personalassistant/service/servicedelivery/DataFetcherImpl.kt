/*
 * Fetches service delivery content for a request sign from the shared data processor. It logs the
 * response code, the message and whether the payload is missing, then returns only the payload.
 * Any exception is logged and turned into null.
 */
package com.miui.personalassistant.service.servicedelivery

import android.util.Log
import com.miui.miuiwidget.servicedelivery.bean.ServiceDeliveryEntity
import com.miui.miuiwidget.servicedelivery.model.DataFetcher
import com.miui.personalassistant.service.servicedelivery.repository.ServiceDeliveryDataProcessor
import com.miui.personalassistant.utils.AppLog

class DataFetcherImpl : DataFetcher {
    companion object {
        private const val TAG = "DataFetcherImpl"
    }

    override fun fetch(requestSign: String): ServiceDeliveryEntity? {
        // Null comes back both when the response has no payload and when the call throws, so
        // callers cannot tell the two cases apart.
        return try {
            ServiceDeliveryDataProcessor.getInstance().getServiceDeliveryWithExposure(requestSign)
                .apply {
                    AppLog.info(
                        TAG,
                        "response code $code message:$message data is null: ${serviceDelivery == null}"
                    )
                }.serviceDelivery
        } catch (e: Exception) {
            Log.e(TAG, "fetch error", e)
            null
        }
    }
}
