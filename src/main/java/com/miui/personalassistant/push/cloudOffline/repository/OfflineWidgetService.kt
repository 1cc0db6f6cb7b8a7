/*
 * Retrofit interface that POSTs the device widget report as the request body and returns a Call,
 * which the repository executes synchronously to read the offline event list.
 */
package com.miui.personalassistant.push.cloudOffline.repository

import com.miui.personalassistant.push.cloudOffline.repository.bean.OfflineWidgetEntity
import com.miui.personalassistant.push.cloudOffline.repository.bean.OfflineWidgetParam
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * @description: 从云端获取当前设备有用的离线卡片 service.
 */
interface OfflineWidgetService {
    @POST("component/store/cloud/offline")
    fun syncOfflineWidgetEvents(
        @Body offlineWidgetParam: OfflineWidgetParam
    ): Call<OfflineWidgetEntity?>
}
