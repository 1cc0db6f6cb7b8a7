/*
 * Short-circuits outgoing requests when the device has no active connection, returning a synthetic
 * response instead of calling the network.
 */
package com.miui.personalassistant.network.zalneza

import android.content.Context
import android.net.ConnectivityManager
import android.util.Log

import com.miui.personalassistant.service.zalneza.common.util.AppContextHolder

import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

class NetworkConnectivityInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // Starts false, so a failed lookup counts as offline.
        var isConnected = false
        val context = AppContextHolder.getAppContext()
        try {
            val cm = context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE)
            // If the service is not a ConnectivityManager, this is null and the check reports
            // offline.
            val connectivityManager = if (cm is ConnectivityManager) cm else null
            val netInfo = connectivityManager?.activeNetworkInfo
            isConnected = netInfo != null && netInfo.isConnected
        } catch (e: Exception) {
            Log.e("NetworkUtils", "isNetworkConnected failed", e)
        }
        return if (isConnected)
            chain.proceed(chain.request())
        else
            Response.Builder()
                .request(chain.request())
                .protocol(Protocol.HTTP_2)
                .code(1009)
                .message("net work unavailable")
                .body("net work unavailable".toResponseBody("text/plain; charset=utf-8".toMediaType()))
                .build()
    }
}
