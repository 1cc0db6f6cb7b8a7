/*
 * Collects the widgets present on the device, sends them to the cloud and returns the offline
 * widget events the server sends back, at most once per 24 hours unless the last attempt failed.
 * generateOfflineWidgetParam merges widget entries from the widget database, launcher favorites
 * and launcher MAML infos, keeps one entry per implUniqueCode and fills in missing version codes.
 * tryGetOfflineWidgetEvents first checks a stored timestamp, then posts that report through the
 * Retrofit service and filters the reply. The request blocks, so callers must stay off the main
 * thread.
 */
package com.miui.personalassistant.push.cloudOffline.repository

import android.util.Log
import androidx.annotation.WorkerThread
import app.privacy.PreferenceStore
import app.network.retrofit.AccountClientFactory
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.database.repository.WidgetRepository
import com.miui.personalassistant.push.cloudOffline.repository.bean.OfflineWidgetEntity
import com.miui.personalassistant.push.cloudOffline.repository.bean.OfflineWidgetEvent
import com.miui.personalassistant.push.cloudOffline.repository.bean.OfflineWidgetImplInfo
import com.miui.personalassistant.push.cloudOffline.repository.bean.OfflineWidgetParam
import com.miui.personalassistant.push.cloudOffline.repository.bean.OfflineWidgetUploadInfo
import com.miui.personalassistant.service.servicedelivery.repository.ServiceDeliveryCapability
import com.miui.personalassistant.utils.DebugLog
import com.miui.personalassistant.utils.ExpireHelper
import com.miui.personalassistant.utils.LauncherFavoritesHelper
import com.miui.personalassistant.utils.PackageUtils2
import retrofit2.Response

/**
 * @description: 离线卡片repo，管理本地卡片，向云端请求离线卡片.
 */
object OfflineWidgetRepository {
    private const val TAG = "OfflineWidgetRepository"
    /**
     * Created once, when the object is first accessed, and shared by every call.
     */
    private val offlineWidgetService =
        AccountClientFactory.getInstance(PAApplication.instance)
            .getService(OfflineWidgetService::class.java)
    /**
     * Serves as the lock for the expiry check; update() is called only after a usable server
     * reply.
     */
    private val expireHelper = ExpireHelper()

    private fun generateOfflineWidgetParam(): OfflineWidgetParam {
        val context = PAApplication.instance
        //设备上的卡片包名、版本号等信息
        val wmAppWidgetInfos = mutableListOf<OfflineWidgetUploadInfo>()
        // getAll() may return null, in which case no database widgets are added.
        WidgetRepository(context).getAll()?.let {
            // itemType 为 3 的卡片不上传
            wmAppWidgetInfos.addAll(it
                .filter { widget -> widget.itemType != 3 }
                .map { widget ->
                    OfflineWidgetUploadInfo(
                        widget.implUniqueCode,
                        widget.appVersionCode,
                        widget.appPackageName,
                        widget.itemType,
                    )
                })
        }
        // Favorites entries are always reported as implType 1.
        wmAppWidgetInfos.addAll(LauncherFavoritesHelper.getValidWidgetInfos(context)?.map {
            OfflineWidgetUploadInfo(
                it.implUniqueCode,
                it.appVersion,
                it.appPackage,
                1
            )
        } ?: emptyList())
        // MAML entries carry only their unique code and implType 2.
        val wmAppMamlInfos =
            LauncherFavoritesHelper.getMamlInfosWithResPath(context)
        wmAppWidgetInfos.addAll(wmAppMamlInfos?.map { it ->
            OfflineWidgetUploadInfo(
                it.implUniqueCode,
                implType = 2
            )
        } ?: emptyList())

        val uniqueCodeSet: MutableSet<String?> = HashSet()
        // HashSet.add returns false for a repeated code, so only the first entry per code
        // survives. Order of precedence is database, then favorites, then MAML. For example, a
        // code found in both the database and favorites keeps the database entry.
        val uploadInfoList = wmAppWidgetInfos.filter { uniqueCodeSet.add(it.implUniqueCode) }
        // Mutates the kept entries in place before they are wrapped into the request.
        uploadInfoList.forEach { it ->
            if (it.implType == 2) {
                //maml卡片没有版本号和包名
                it.appVersionCode = 0
                it.appPackageName = null
            }
            // A type 1 entry with version 0 or negative falls back to the installed package's
            // version code.
            if (it.implType == 1 && it.appVersionCode <= 0) {
                it.appVersionCode = PackageUtils2.getVersionCode(PAApplication.instance, it.appPackageName)
                DebugLog.debugLog(
                    TAG,
                    "get versionCode from pkgm package = ${it.appPackageName} versionCode = ${it.appVersionCode}"
                )
            }
        }
        //设备离线卡片信息
        return OfflineWidgetParam(
            OfflineWidgetImplInfo(uploadInfoList), ServiceDeliveryCapability.isSupportServiceDelivery()
        )
    }

    /**
     * @description: 从云端获取离线卡片事件列表.
     * @return: 离线卡片事件列表 List<OfflineWidgetEvent>.
     */
    @WorkerThread
    fun tryGetOfflineWidgetEvents(): List<OfflineWidgetEvent> {
        // With no stored time, last is 0, so the first call is always expired. Exactly 86,400,000
        // ms (24 h) after last is still not expired; one millisecond more is.
        val isExpired = synchronized(expireHelper) {
            //上次同步到服务器的时间和现在的时间之间至少要差24小时
            val last = PreferenceStore.prefs.getLong("last_get_offline_widget_event_time", 0L)
            val now = System.currentTimeMillis()
            Log.i("ExpireHelper", "isExpiredUpToNow: last = $last, now = $now")
            now - last > 86400000L
        }
        // Returns early without any network call.
        if (!isExpired) {
            Log.w(TAG, "get offline widget frequently !")
            return emptyList()
        }
        try {
            // execute() runs the request synchronously on the calling thread.
            val response: Response<OfflineWidgetEntity?> =
                offlineWidgetService.syncOfflineWidgetEvents(generateOfflineWidgetParam()).execute()
            val offlineWidgetEntity: OfflineWidgetEntity? = response.body()

            Log.i(
                TAG,
                "syncOfflineWidgetEvents successful = ${response.raw().isSuccessful} code = ${response.raw().code}"
            )

            // On any failed condition the expiry is not updated, so the next call can retry at
            // once.
            if (response.raw().isSuccessful && offlineWidgetEntity != null && offlineWidgetEntity.offlineList != null) {
                expireHelper.update()
                // Events with a null or empty offlineId are dropped.
                return offlineWidgetEntity.offlineList!!.filter {
                    !it.offlineId.isNullOrEmpty()
                }
            } else {
                Log.w(TAG, "offlineWidgetEntity is null : ${offlineWidgetEntity == null}")
            }
        } catch (e: Exception) {
            // Any exception is logged and the method falls through to an empty list.
            Log.e(TAG, "syncOfflineWidgetEvents err! ${e.message}")
        }
        return emptyList()
    }
}
