/*
 * Short-circuits a request when the device reports no connected active network. In that case it
 * answers with a locally built response instead of reaching the server.
 */
package com.miui.personalassistant.network.zalneza

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.util.Log
import com.miui.personalassistant.service.zalneza.common.util.AppContextHolder
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

/**
 * 网络不可用时直接返回错误码1009的响应
 */
class NetworkAvailabilityInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val context: Context = AppContextHolder.getAppContext()
        // Any failure counts as offline. So does a missing service or one that is not a
        // ConnectivityManager, because as? then yields null, which makes info null and gives
        // false.
        val isNetworkConnected = try {
            val systemService = context.applicationContext.getSystemService("connectivity")
            val manager = systemService as? ConnectivityManager
            val info: NetworkInfo? = manager?.activeNetworkInfo
            info != null && info.isConnected
        } catch (e: Exception) {
            Log.e("NetworkUtils", "isNetworkConnected failed", e)
            false
        }
        if (isNetworkConnected){
            return chain.proceed(chain.request())
        } else {
            return Response.Builder().also {
                it.request(chain.request())
                it.protocol(Protocol.HTTP_2)
                // 1009 lies outside the HTTP status range, so it can't be confused with a server
                // reply. No network call is made.
                it.code(1009)
                it.message("net work unavailable")
                it.body("net work unavailable".toResponseBody("text/plain; charset=utf-8".toMediaType()))
            }.build()
        }
    }
}
