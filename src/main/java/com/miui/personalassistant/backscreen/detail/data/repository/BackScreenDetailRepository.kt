/*
 * Turns a cloud detail lookup for one back-screen resource into a stream of screen states.
 * getCloudCardData builds a query from the resource code and an optional app package, then calls
 * the injected detail service on the IO dispatcher. It emits Loading first, then one of Empty,
 * Success or Error. buildCardInfo maps the first response and its back-screen implementation info
 * into a card marked as cloud-sourced. The only state shared between calls is the lazily resolved
 * service.
 */
package com.miui.personalassistant.backscreen.detail.data.repository

import android.app.Application
import android.util.Log

import com.miui.personalassistant.backscreen.detail.model.BackScreenCardInfo
import com.miui.personalassistant.backscreen.detail.model.BackScreenDetailState
import com.miui.personalassistant.backscreen.detail.model.BackScreenImplInfo
import com.miui.personalassistant.backscreen.detail.model.CardSource
import com.miui.personalassistant.picker.business.detail.bean.PickerDetailQueryParam
import com.miui.personalassistant.picker.business.detail.bean.PickerDetailQueryParamInfo
import com.miui.personalassistant.picker.business.detail.bean.PickerDetailResponse
import com.miui.personalassistant.picker.business.detail.service.PickerDetailService
import com.miui.personalassistant.utils.PackageUtils

import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

import uy.kohesive.injekt.Injekt
import uy.kohesive.injekt.api.get

/**
 * 背屏详情数据仓库
 */
class BackScreenDetailRepository(@JvmField internal val application: Application) {
    /**
     * Resolved from Injekt on first use, so a PickerDetailService must be registered before the
     * first flow is collected, not when the repository is constructed.
     */
    private val pickerDetailService: PickerDetailService by lazy {
        Injekt.get()
    }

    /**
     * 请求云端背屏资源详情并转换为 BackScreenCardInfo。
     */
    fun getCloudCardData(implUniqueCode: String, appPackage: String?): Flow<BackScreenDetailState> {
        return flow {
            emit(BackScreenDetailState.Loading)
            try {
                // A null package becomes an empty string and skips the version lookup, leaving
                // versionCode at 0; for example, a null package is sent as appPackage "" with
                // appVersion null.
                val safePkgName = appPackage ?: ""
                val versionCode = if (safePkgName.isNotEmpty()) PackageUtils.getVersionCode(application, safePkgName) else 0

                // Both needBackScreenImpl and isForceRefresh are set on every request, and a
                // version of 0 or less is sent as null rather than as a number.
                val params = PickerDetailQueryParam(
                    info = PickerDetailQueryParamInfo(
                        apiKey = 12,
                        appPackage = safePkgName,
                        appVersion = if (versionCode > 0) versionCode else null,
                        scaleType = 0,
                        width = 0,
                        implUniqueCode = implUniqueCode,
                        flipType = 0,
                    ),
                    needBackScreenImpl = true,
                    isForceRefresh = true,
                )
                
                val results = pickerDetailService.getPickerDetail(params)
                // A null list and an empty list are both reported as Empty, not as Error, and no
                // further state is emitted.
                if (results.isNullOrEmpty()) {
                    Log.w("BSDetailRepository", "getCloudCardData: empty response for $implUniqueCode")
                    emit(BackScreenDetailState.Empty)
                    return@flow
                }
                
                // Only the first result is used; any further entries in the list are ignored.
                val response = results[0]
                val implInfo = response.backScreenImplInfo
                // A response without implementation info is reported as an Error with a fixed
                // message.
                if (implInfo != null) {
                    val info = buildCardInfo(response, implInfo, implUniqueCode)
                    emit(BackScreenDetailState.Success(info))
                } else {
                    Log.e("BSDetailRepository", "getCloudCardData: backScreenImplInfo is null for $implUniqueCode")
                    emit(BackScreenDetailState.Error("服务端未返回背屏资源信息"))
                }
            } catch (e: Exception) {
                Log.e("BSDetailRepository", "getCloudCardData: failed for $implUniqueCode", e)
                emit(BackScreenDetailState.Error(e.message ?: "网络请求失败"))
            }
        }.flowOn(Dispatchers.IO)
    }

    /**
     * 从服务端响应与服务端实现信息组装 BackScreenCardInfo。
     */
    private fun buildCardInfo(
        response: PickerDetailResponse,
        serverInfo: BackScreenImplInfo,
        implUniqueCode: String,
    ): BackScreenCardInfo {
        // A missing name or description becomes an empty string, while the preview URLs, icon,
        // size, download URL and version are passed through as given.
        val appName = serverInfo.appName ?: ""
        // The map key joins the default locale's language and country, for example zh_CN for
        // Chinese in China. Cloud cards always have canEdit and customEditLink set to false.
        val locale = Locale.getDefault()
        return BackScreenCardInfo(
            resourceId = implUniqueCode,
            appName = appName,
            // 当前语言与兜底语言都使用服务端返回的应用名
            appNameMap = mapOf(
                "${locale.language}_${locale.country}" to appName,
                "fallback" to appName,
            ),
            desc = serverInfo.description ?: "",
            previewLightPath = serverInfo.lightPreviewUrl,
            previewDarkPath = serverInfo.darkPreviewUrl,
            appIcon = serverInfo.appIcon,
            canEdit = false,
            customEditLink = false,
            packageName = response.appPackage,
            bindAppVersion = response.appVersionCode,
            mtzSizeInKb = serverInfo.mtzSizeInKb,
            downloadUrl = serverInfo.mtzDownloadUrl,
            mamlVersion = serverInfo.mamlVersion,
            source = CardSource.CLOUD,
        )
    }
}
