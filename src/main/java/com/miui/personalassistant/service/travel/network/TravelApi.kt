/*
 * Declares suspending Retrofit POST endpoints for unbinding accounts, fetching a download link and
 * listing bindable accounts; every result type is nullable, so callers must handle a null body.
 */
package com.miui.personalassistant.service.travel.network

import com.miui.personalassistant.travelservice.datacenter.bean.TravelCpBindInfo
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Implemented at runtime by Retrofit through TravelRequestConfig.createService, which
 * TravelRequestManager calls lazily.
 */
interface TravelApi {
    /**
     * 解绑关联的账户
     * @param param TravelCpBindParams
     */
    @POST("/cpa/travel/account/unbind")
    suspend fun unbindAccount(
        @Body param: TravelCpBindParams
    ): String?

    /**
     * 获取应用下载链接
     * @param param AppDownloadParams
     */
    @POST("/cpa/travel/downloadlink")
    suspend fun getDownloadLink(
        @Body param: AppDownloadParams
    ): TravelDownloadResponse?

    /**
     * 列举支持的CP账号列表
     * @param param TravelCpBindParams
     */
    @POST("/cpa/travel/account/binding/list")
    suspend fun getBindingList(
        @Body param: TravelCpBindParams
    ): List<TravelCpBindInfo>?
}
