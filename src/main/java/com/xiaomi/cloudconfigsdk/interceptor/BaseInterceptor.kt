package com.xiaomi.cloudconfigsdk.interceptor

import com.xiaomi.cloudconfigsdk.model.ConfigChain
import com.xiaomi.cloudconfigsdk.model.ConfigResponse

/**
 * 资源处理的基类
 */
interface BaseInterceptor {

    /**
     * 执行操作
     */
    fun process(configChain: ConfigChain): ConfigResponse
}
