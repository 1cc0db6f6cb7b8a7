/*
 * Stops a config task with code 101 when the device is on NetworkType.DATA but the task asks for
 * another network type; every other case returns 201.
 */
package com.xiaomi.cloudconfigsdk.interceptor

import androidx.annotation.RequiresApi
import com.xiaomi.cloudconfigsdk.model.ConfigChain
import com.xiaomi.cloudconfigsdk.model.ConfigResponse
import com.xiaomi.cloudconfigsdk.util.NetworkApi
import com.xiaomi.cloudconfigsdk.util.NetworkType

/**
 * 检查网络拦截器
 *
 * @property networkApi NetworkApi网络接口
 */
class CheckNetworkInterceptor(var networkApi:NetworkApi) : BaseInterceptor {

    @RequiresApi
    override fun process(configChain: ConfigChain): ConfigResponse {
        val networkType = configChain.configTask.networkType
        // A task that itself wants DATA always passes, whatever network the device is on.
        if (networkType != NetworkType.DATA && networkApi.getNetworkType() == NetworkType.DATA) {
            return ConfigResponse(101, "network dismatch required ")
        }
        return ConfigResponse(201)
    }

}
