/*
 * Classifies the active network by its transport through ConnectivityManager, and
 * isNetworkAvailable is only a check against NOT_CONNECT. Both methods need API 23 because
 * ConnectivityManager.activeNetwork is available only from that level.
 */
package com.xiaomi.cloudconfigsdk.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Build
import androidx.annotation.RequiresApi

class NetworkUtil : NetworkApi {
    var context: Context

    constructor(context: Context) {
        this.context = context
    }

    @RequiresApi(Build.VERSION_CODES.M)
    fun isNetworkAvailable(): Boolean {
        return getNetworkType() != NetworkType.NOT_CONNECT
    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun getNetworkType(): NetworkType {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // No active network, or no capabilities for it, both count as NOT_CONNECT.
        val activeNetwork: Network = cm.activeNetwork ?: return NetworkType.NOT_CONNECT
        val networkCapabilities = cm.getNetworkCapabilities(activeNetwork) ?: return NetworkType.NOT_CONNECT
        // Transports are tested in the fixed order WiFi, cellular, Ethernet, Bluetooth, so a
        // network reporting both WiFi and cellular yields WIFI; a transport outside these four
        // falls to NOT_CONNECT.
        if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) { // WiFi
            return NetworkType.WIFI
        }
        if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) { // 数据
            return NetworkType.DATA
        }
        if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) { // Ethernet
            return NetworkType.ETHERNET
        }
        return if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)) { //Bluetooth
            NetworkType.BLUETOOTH
        } else {
            NetworkType.NOT_CONNECT
        }
    }
}
