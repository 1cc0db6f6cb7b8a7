package com.norsabex.flightsdk.external.notification

import android.app.Notification
import android.content.Context

/**
 * 通知构造接口
 * @param T 通知参数类型，不同场景可定义各自的 Params
 */
 interface NotificationBuilder<T> {
    /**
     * 根据 [context] 和业务相关的 [params] 生成 [Notification].
     */
     fun build(
        context: Context,
        params: T,
        channelId: String,
    ): Notification?
}
