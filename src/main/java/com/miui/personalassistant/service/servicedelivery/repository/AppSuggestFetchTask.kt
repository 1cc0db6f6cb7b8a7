/*
 * Fetches app suggestions from the cloud, wraps them in an AppSuggestEntity, runs the icon image
 * transformer over it, and returns an AppSuggestResponse. getAppSuggest drives the steps in order:
 * cloud call, entity, image transform, success response, then a Uri grant for outside callers.
 */
package com.miui.personalassistant.service.servicedelivery.repository

import android.util.Log

import com.miui.miuiwidget.servicedelivery.bean.AppSuggest
import com.miui.miuiwidget.servicedelivery.bean.AppSuggestEntity
import com.miui.personalassistant.service.servicedelivery.ServiceDeliveryUtils

internal class AppSuggestFetchTask {
    /**
     *  实现逻辑；
     *  1、请求云端接口获取应用推荐数据
     *  2、组装AppSuggestEntity数据载体并下载图片到本地目录
     *  3、非本应用查询时，将本地图片Uri授权给查询方
     */
    fun getAppSuggest(querySource: String): AppSuggestResponse {
        Log.i(TAG, "getAppSuggest start")

        // Any null from the cloud step becomes NETWORK_ERROR (10). That covers a null request
        // result, a failed request, and a successful request with null data.
        val appSuggest = getAppSuggestCloudInfo() ?: return AppSuggestResponse.createResponse(
            AppSuggestResponse.NETWORK_ERROR, "net work error"
        )

        val appSuggestEntity = AppSuggestEntity(appSuggest)

        val appSuggestTransformer = AppSuggestImageTransformer(appSuggestEntity)
        appSuggestTransformer.transform()

        val successResponse =
            AppSuggestResponse.createResponse(AppSuggestResponse.SUCCESS, AppSuggestResponse.SUCCESS_MSG)
        successResponse.appSuggestEntity = appSuggestEntity

        // The grant runs after transform and reads the entity's localImgPathList, which is the
        // list AppSuggestImageTransformer returns from getLocalSaveList. Only the app's own
        // package skips the grant.
        if ("com.miui.personalassistant" != querySource) {
            //授权给别的组件
            ServiceDeliveryUtils.grantUriPermissions(querySource, appSuggestEntity.localImgPathList)
        }
        Log.i(TAG, "getAppSuggest end")
        return successResponse
    }

    private fun getAppSuggestCloudInfo(): AppSuggest? {
        val basicRequest = AppSuggestRequest().execute()
        basicRequest?.let {
            if (basicRequest.isSuccessful) {
                return basicRequest.data as AppSuggest?
            } else {
                Log.i(
                    TAG, "code:" + basicRequest.errorCode + " msg:" + basicRequest.errorMsg
                )
            }
        }
        return null
    }

    companion object {
        const val TAG = "AppSuggestFetchTask"
    }
}
