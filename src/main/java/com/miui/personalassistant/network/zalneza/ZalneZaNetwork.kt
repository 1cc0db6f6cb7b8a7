package com.miui.personalassistant.network.zalneza

import com.miui.personalassistant.service.zalneza.dorvovex.comm.NetConstants
import network2.CryptInfoApi
import okhttp3.OkHttpClient

/**
 * The zalneza network entry points: the shared client (connectivity, authentication, sdk version
 * and crypt interceptors) and the crypt-key service on the voice service host.
 */
object ZalneZaNetwork {

    val client: OkHttpClient
        get() = ApiClientFactory.getHttpClient()

    val api: CryptInfoApi by lazy {
        ApiClientFactory.createService(CryptInfoApi::class.java, NetConstants.getBaseUrl())
    }
}
