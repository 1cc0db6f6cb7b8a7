/*
 * Always returns ConfigResponse(200) without reading the chain or touching any file.
 */
package com.xiaomi.cloudconfigsdk.interceptor

import com.xiaomi.cloudconfigsdk.model.ConfigChain
import com.xiaomi.cloudconfigsdk.model.ConfigResponse

class UnzipInterceptor : BaseInterceptor {
    override fun process(configChain: ConfigChain): ConfigResponse {
        return ConfigResponse(200)
    }
}
