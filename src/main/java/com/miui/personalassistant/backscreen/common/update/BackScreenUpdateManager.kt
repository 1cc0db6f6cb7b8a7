/*
 * Checks rear-screen app cards for newer versions on the server and hands any returned entries to
 * BackScreenUpdateExecutor.executeAll. checkSingleUpdate covers one resource id with its own
 * four-hour throttle. startBatchUpdate checks a device property, the OS version code, WiFi and a
 * 24-hour timestamp, then calls doBatchUpdate, which collects qualifying widgets from the sub
 * screen service and sends them all in one request. Timestamps are read from PreferenceUtils.prefs
 * and written through DataStoreWriter, and only after the server call has returned.
 */
package com.miui.personalassistant.backscreen.common.update

import android.app.AlarmManager
import android.app.Application
import android.content.Context
import android.os.RemoteException
import android.os.SystemProperties
import android.util.Log
import com.miui.personalassistant.backscreen.common.update.model.BackScreenUpdateParams
import com.miui.personalassistant.backscreen.common.update.model.BackScreenImplUpdateInfo
import com.miui.personalassistant.utils.AppInfoUtils
import com.miui.personalassistant.utils.DeviceVersion
import com.miui.personalassistant.utils.NetworkUtils
import com.miui.personalassistant.utils.PreferenceUtils
import com.xiaomi.subscreencenter.service.Widget
import network.ServiceLocator
import prefs.DataStoreWriter
import app.subscreen.SubScreenConnector as SubScreenServiceClient
import widgets.WidgetRepository2

object BackScreenUpdateManager {
    private const val TAG = "BSUpdateManager"
    private const val LAST_UPDATE_TIME_KEY = "back_screen_update_last_time"
    /**
     * 4 * 60 * 60 * 1000 = 14,400,000 ms, used only by the per-resource throttle in
     * checkSingleUpdate.
     */
    private const val SINGLE_CHECK_INTERVAL_MS = 4 * 60 * 60 * 1000L // 4 hours

    /**
     * Check if a single AppCard has a newer version available from the server.
     */
    suspend fun checkSingleUpdate(
        context: Application,
        resourceId: String,
        callback: ((BackScreenImplUpdateInfo) -> Unit)?
    ) {
        // Each resource id has its own timestamp key, so checking one card does not hold back
        // others; a missing key reads as 0, so the first check always proceeds.
        val cacheKey = "bs_update_check_$resourceId"
        val lastCheck = PreferenceUtils.prefs.getLong(cacheKey, 0L)
        if (System.currentTimeMillis() - lastCheck < SINGLE_CHECK_INTERVAL_MS) {
            Log.i(TAG, "checkSingleUpdate: skip, checked recently for $resourceId")
            return
        }

        val mamlVersion = BackScreenVersions.getLatestVersion(context, resourceId)
        val widget = WidgetRepository2.getWidget(context, resourceId)
        // With no widget, no extra or no bindApp entry, appPackage is empty and appVersion stays
        // 0; an installed-app lookup that finds no match also gives 0.
        val appPackage = widget?.extra?.getString("bindApp") ?: ""
        val appVersion = if (appPackage.isNotEmpty()) {
            val apps = AppInfoUtils.fetchInstalledApps()
            apps.find { it.packageName == appPackage }?.versionCode ?: 0
        } else 0

        val info = BackScreenUpdateParams.BackScreenInfo(
            implUniqueCode = resourceId,
            mamlVersion = mamlVersion,
            appPackage = appPackage,
            appVersion = appVersion
        )

        val params = BackScreenUpdateParams(BackScreenUpdateParams.Info(backScreenInfoList = listOf(info)))
        val response = try {
            ServiceLocator.getInstance(context).create(BackScreenUpdateService::class.java).checkUpdate(params)
        } catch (e: Exception) {
            Log.e(TAG, "checkSingleUpdate: checkUpdate failed for $resourceId", e)
            return
        }

        // Written only after checkUpdate returns, so a thrown request keeps the old timestamp and
        // the next call retries instead of waiting four hours.
        DataStoreWriter.putLong(cacheKey, System.currentTimeMillis())

        // Only the first entry is read, since the request carried a single resource.
        val updateInfo = response.backScreenImplInfos?.firstOrNull()
        if (updateInfo != null) {
            Log.i(TAG, "checkSingleUpdate: update available for $resourceId, v${updateInfo.mamlVersion}")
            // The callback runs after executeAll returns and only when an entry came back;
            // up-to-date cards and failed requests never reach it.
            BackScreenUpdateExecutor.executeAll(context, listOf(updateInfo))
            callback?.invoke(updateInfo)
        } else {
            Log.i(TAG, "checkSingleUpdate: $resourceId is up to date")
        }
    }

    /**
     * Batch update for installed PA app cards, on WiFi and at most once a day.
     */
    suspend fun startBatchUpdate(context: Context) {
        val supportAppCard = SystemProperties.getBoolean("persist.sys.app.widget.enable", true)
        val miOsVersion = DeviceVersion.getMiOsVersionCode()
        // Both conditions must hold; the property defaults to true when unset, so on such devices
        // the OS version code alone decides.
        val isNewBackScreen = supportAppCard && miOsVersion >= 4
        Log.i("BackScreenBridge", "isNewBackScreen: $isNewBackScreen, supportAppCard=$supportAppCard, osVersion=$miOsVersion")
        if (!isNewBackScreen) return

        if (!NetworkUtils.isWifiConnected(context)) {
            Log.i(TAG, "startBatchUpdate: skip, not WiFi")
            return
        }

        val lastUpdateTime = PreferenceUtils.prefs.getLong(LAST_UPDATE_TIME_KEY, 0L)
        // 15 minutes * 96 = 1440 minutes, i.e. 24 hours counted from the last recorded batch, not
        // a calendar day.
        if (System.currentTimeMillis() - lastUpdateTime < AlarmManager.INTERVAL_FIFTEEN_MINUTES * 96) {
            Log.i(TAG, "startBatchUpdate: skip, already updated today")
            return
        }

        doBatchUpdate(context)
    }

    /**
     * Applies none of the checks in startBatchUpdate, so a direct call skips the WiFi and daily
     * gates. Early returns for no cards or a failed request leave LAST_UPDATE_TIME_KEY unchanged,
     * so the next batch retries.
     */
    suspend fun doBatchUpdate(context: Context) {
        // 1. Collect app widgets from the sub screen service
        val widgets: List<Widget> = try {
            val client = SubScreenServiceClient.getInstance()
            val appWidgets = if (!client.isServiceUnavailable("getAppWidgetList")) {
                try {
                    Log.w("SubScreenCenter_Service", "getAppWidgetList start")
                    client.service.getWidgets()
                } catch (e: RemoteException) {
                    Log.e("SubScreenCenter_Service", "getAppWidgetList failed")
                    null
                }
            } else {
                null
            }
            // An unavailable service, a RemoteException, a null result or any other exception all
            // become an empty list, which ends at the no-cards return below.
            appWidgets ?: emptyList()
        } catch (e: Exception) {
            Log.e("BackScreenBridge", "getAppWidgetList: failed", e)
            emptyList()
        }

        // 2. Filter to app cards with local resources
        val appCards = widgets
            .filter { it.type == 7 && it.extra?.getInt("appCardType") == 1 }
        Log.i("BSUpdateCollector", "collect: total=${widgets.size}, pa=${appCards.size}")
        val apps = AppInfoUtils.fetchInstalledApps()
        // Apps with a null package name are keyed by an empty string; where keys repeat,
        // associateBy keeps the last app.
        val appsByPackage = apps.associateBy { it.packageName ?: "" }
        val appCardInfos = appCards
            .mapNotNull { widget ->
                val resourcePath = widget.path ?: ""
                if (resourcePath.startsWith("/system/media/rearscreen/")) return@mapNotNull null
                val resourceId = widget.extra?.getString("resId")
                if (resourceId.isNullOrEmpty()) {
                    Log.w("BSUpdateCollector", "collect: widget missing resId, skip")
                    return@mapNotNull null
                }
                val mamlVersion = BackScreenVersions.getLatestVersion(context, resourceId)
                // A version of 0 or below counts as no local resource, so that card is left out of
                // the request.
                if (mamlVersion <= 0) {
                    Log.i("BSUpdateCollector", "collect: resourceId=$resourceId, no local resource, skip")
                    return@mapNotNull null
                }

                val appPackage = widget.extra?.getString("bindApp") ?: ""
                val appVersion = appsByPackage[appPackage]?.versionCode ?: 0
                Log.i(
                    "BSUpdateCollector",
                    "collect: resourceId=$resourceId, mamlVersion=$mamlVersion, appPackage=$appPackage, appVersion=$appVersion"
                )
                BackScreenUpdateParams.BackScreenInfo(
                    implUniqueCode = resourceId,
                    mamlVersion = mamlVersion,
                    appPackage = appPackage,
                    appVersion = appVersion
                )
            }

        if (appCardInfos.isEmpty()) {
            Log.i(TAG, "doBatchUpdate: no PA app cards installed")
            return
        }

        // 3. Query server
        val params = BackScreenUpdateParams(BackScreenUpdateParams.Info(backScreenInfoList = appCardInfos))
        val response = try {
            ServiceLocator.getInstance(context).create(BackScreenUpdateService::class.java).checkUpdate(params)
        } catch (e: Exception) {
            Log.e(TAG, "doBatchUpdate: checkUpdate failed", e)
            return
        }

        val updatesAvailable = response.backScreenImplInfos
        // A null or empty list means nothing to update; the time is still recorded, so the 24-hour
        // gate applies just as after an update.
        if (updatesAvailable.isNullOrEmpty()) {
            Log.i(TAG, "doBatchUpdate: all up to date")
            DataStoreWriter.putLong(LAST_UPDATE_TIME_KEY, System.currentTimeMillis())
            return
        }

        // 4. Hand the available updates to the executor
        Log.i(TAG, "doBatchUpdate: ${updatesAvailable.size} updates available")
        // If executeAll throws, the line below is not reached and the batch timestamp is not
        // recorded.
        BackScreenUpdateExecutor.executeAll(context, updatesAvailable)

        // 5. Record last update time
        DataStoreWriter.putLong(LAST_UPDATE_TIME_KEY, System.currentTimeMillis())
    }
}
