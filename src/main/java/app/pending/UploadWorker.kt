/*
 * Runs a background upload task whose extras choose one of two modes. Upload_type 1 sends one full
 * upload request. Upload_type 2 sends the three package-name queues held in TrackingState as
 * separate list requests. An upload still owed after going offline or failing is recorded in
 * TrackingState.count. Each queue is emptied only when its own request succeeds or it had nothing
 * to send. Before sending, the widget and banner queues are pruned by removeUnavailableWidgets,
 * and handleUploadResponse checks each incremental reply and may request upload type 1 again.
 */
package app.pending

import android.annotation.SuppressLint
import android.appwidget.AppWidgetProviderInfo
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.text.TextUtils
import android.util.Log
import androidx.annotation.NonNull
import androidx.appfunctions.internal.g_2
import app.picker.request.CompressedAppListRequest
import app.picker.request.PickerAsyncRequest
import com.miui.personalassistant.picker.util.InstalledAppsCollector
import com.miui.personalassistant.base.PickerUploadHelper
import com.miui.personalassistant.picker.repository.base.ResponseWrapper
import com.miui.personalassistant.picker.repository.cache.WidgetProviderCache
import com.miui.personalassistant.picker.repository.response.UploadResponse
import com.miui.personalassistant.picker.util.PickerAppUtils
import com.miui.personalassistant.utils.AppLog2
import com.miui.personalassistant.utils.NetworkUtils2
import com.miui.personalassistant.utils.WidgetMetaInfo
import torrolix.DataStoreWriter
import task.BaseTask
import task.BaseTask.TaskResult

class UploadWorker(context: Context) : BaseTask(context) {

    /**
     * Requests are created on first use and reused by later doWork calls on this instance; the
     * list requests get their type and package list reassigned before every execute.
     */
    private var uploadAllRequest: PickerAsyncRequest? = null
    private var widgetUploadRequest: CompressedAppListRequest? = null
    private var appUploadRequest: CompressedAppListRequest? = null
    private var pendingUploadRequest: CompressedAppListRequest? = null

    /**
     * Common-app count used by handleUploadResponse; -1 means not yet computed, and doWork resets
     * it so the count is fetched at most once per run.
     */
    var cachedCount: Int = 0

    @SuppressLint("RestrictedApi")
    @NonNull
    override fun doWork(): TaskResult {
        val taskExtras = extras
        // Without extras there is no upload type, so the task ends without touching any state.
        if (taskExtras == null || taskExtras.size() == 0) {
            return TaskResult()
        }
        cachedCount = -1
        // A missing key yields -1, which matches neither branch and ends the task with no request
        // sent.
        val uploadType = taskExtras.getInt("upload_type", -1)
        g_2.b(uploadType, "startUpload: ", TAG)
        val appContext = context.applicationContext
        if (uploadType == 1) {
            if (!NetworkUtils2.isNetworkConnected(context.applicationContext)) {
                AppLog2.debugLog(TAG, "network is disconnected, put the upload for all to pending")
                // Offline: mark the full upload as owed (1) and stop without sending.
                TrackingState.count = 1
                return TaskResult()
            }
            if (uploadAllRequest == null) {
                uploadAllRequest = PickerAsyncRequest(context.applicationContext)
            }
            val request = uploadAllRequest
            val response = request!!.execute()
            val success = response != null && response.isSuccessful
            if (success) {
                // After a successful full upload, the owed marker goes back to 0 and all three
                // incremental queues are emptied, so a later type 2 run sends only packages queued
                // afterwards.
                DataStoreWriter.putBoolean("picker_has_all_upload", true)
                TrackingState.count = 0

                TrackingState.widgetQueue?.clear()
                TrackingState.cardQueue?.clear()
                TrackingState.bannerQueue?.clear()
            } else {
                Log.e(
                    TAG, String.format(
                        "upload for All failed, errorCode: %d, errorMsg: %s",
                        response?.errorCode ?: -1, response?.errorMsg
                    )
                )
                // A failed full upload stays owed, as when offline.
                TrackingState.count = 1
            }
            if (success) return TaskResult()
        } else {
            if (uploadType == 2) {
                if (!NetworkUtils2.isNetworkConnected(appContext)) {
                    // Offline: record an owed incremental upload (2) only if nothing is owed yet,
                    // so an owed full upload (1) is not overwritten.
                    if (TrackingState.count == 0) {
                        TrackingState.count = 2
                    }
                    return TaskResult()
                }
                @Suppress("UNCHECKED_CAST")
                val widgetQueue = TrackingState.widgetQueue as ArrayList<String>
                // Widgets whose package has no flagged provider and is not whitelisted are dropped
                // before the queue is sent.
                removeUnavailableWidgets(widgetQueue)

                // An empty queue leaves its flag true and is still cleared; a failed request keeps
                // the queue intact for a later run.
                var widgetUploadSuccess = true
                if (widgetQueue != null && widgetQueue.isNotEmpty()) {
                    val request = widgetUploadRequest ?: CompressedAppListRequest(context.applicationContext).apply {
                            widgetUploadRequest = this
                        }
                    request.requestType = 1
                    request.appPackageNames = widgetQueue
                    widgetUploadSuccess = handleUploadResponse(1, request.execute())
                }
                if (widgetUploadSuccess) widgetQueue?.clear()

                @Suppress("UNCHECKED_CAST")
                val cardQueue = TrackingState.cardQueue as ArrayList<String>
                var appUploadSuccess = true
                if (cardQueue != null && cardQueue.isNotEmpty()) {
                    val request = appUploadRequest ?: CompressedAppListRequest(context.applicationContext).apply {
                            appUploadRequest = this
                        }
                    request.requestType = 2
                    request.appPackageNames = cardQueue
                    appUploadSuccess = handleUploadResponse(2, request.execute())
                }
                if (appUploadSuccess) cardQueue?.clear()

                @Suppress("UNCHECKED_CAST")
                val bannerQueue = TrackingState.bannerQueue as ArrayList<String>
                // Banners go through the same pruning as widgets and are sent as type 3.
                removeUnavailableWidgets(bannerQueue)
                var bannerUploadSuccess = true
                if (bannerQueue != null && bannerQueue.isNotEmpty()) {
                    val request = pendingUploadRequest ?: CompressedAppListRequest(context.applicationContext).apply {
                            pendingUploadRequest = this
                        }
                    request.requestType = 3
                    request.appPackageNames = bannerQueue
                    bannerUploadSuccess = handleUploadResponse(3, request.execute())
                }
                if (bannerUploadSuccess) bannerQueue?.clear()

                if (widgetUploadSuccess && appUploadSuccess && bannerUploadSuccess) return TaskResult()
            }
            return TaskResult()
        }
        return TaskResult()
    }

    /**
     * Removes, in place, each package that has no provider with miuiWidget metadata set to true
     * and is not in the whitelist. The provider map is built once and rebuilt only while null or
     * empty.
     */
    fun removeUnavailableWidgets(list: ArrayList<String>?) {
        if (list != null && list.isNotEmpty()) {
            val appContext = context.applicationContext
            if (providerCache == null || providerCache!!.isEmpty()) {
                providerCache = WidgetProviderCache.buildProviderMap(appContext)
            }
            // An explicit iterator lets entries be removed while walking the list without a
            // ConcurrentModificationException.
            val it = list.iterator()
            while (it.hasNext()) {
                val pkgName = it.next()
                val providers = providerCache!![pkgName]
                var refreshable = false
                if (providers != null && providers.isNotEmpty()) {
                    // Parse widget info by provider
                    val providerContext = context.applicationContext
                    if (providerContext != null) {
                        // A package counts as available when any provider has the boolean flag set
                        // in its receiver metadata. A null provider, missing metadata, or a
                        // receiver lookup that throws (logged below) counts as false.
                        refreshable = providers.any { providerInfo ->
                            var metaInfo: WidgetMetaInfo? = null
                            if (providerInfo != null) {
                                try {
                                    val receiverInfo: ActivityInfo? = providerContext.packageManager
                                        .getReceiverInfo(providerInfo.provider, PackageManager.GET_META_DATA)
                                    val metaData = receiverInfo?.metaData
                                    if (metaData != null) {
                                        val isMiuiWidget = metaData.getBoolean("miuiWidget", false)
                                        val refresh = metaData.getString("miuiWidgetRefresh", "")
                                        val minInterval = metaData.getInt("miuiWidgetRefreshMinInterval", 0)
                                        metaInfo = WidgetMetaInfo(minInterval, refresh!!, isMiuiWidget)
                                    }
                                } catch (e: Exception) {
                                    Log.e("MIUIWidgetCompat", "parseMetaInfoFromAppWidgetProvider", e)
                                }
                            }
                            metaInfo?.isMiuiWidget ?: false
                        }
                    }
                }

                // An empty package name is never treated as whitelisted.
                val inWhiteList = if (TextUtils.isEmpty(pkgName)) false else InstalledAppsCollector.whitelistPackages.contains(pkgName)

                // Example: a package with two providers, neither flagged, and absent from the
                // whitelist is removed, while a whitelisted package stays even with no providers
                // in the map.
                if (!refreshable && !inWhiteList) {
                    // remove if both two constraints have failed!
                    it.remove()
                }
            }
        }
    }

    /**
     * Package name to its widget providers, shared by every removeUnavailableWidgets call on this
     * instance.
     */
    private var providerCache: HashMap<String, List<AppWidgetProviderInfo>>? = null

    /**
     * Returns whether the reply succeeded, and failures are only logged. On success it compares
     * the server's quantity with the local common-app count. For example, quantity 12 against 10
     * local apps calls startUploadWorker2 with 1, the value doWork treats as the full upload. A
     * missing quantity (-1) or a match does nothing more.
     */
    fun handleUploadResponse(requestType: Int, result: ResponseWrapper<UploadResponse>?): Boolean {
        val success = result != null && result.isSuccessful
        if (success) {
            if (cachedCount == -1) {
                cachedCount = PickerAppUtils.getCommonApps(context.applicationContext).size
            }
            val quantity = result?.data?.quantity ?: -1
            if (quantity != -1 && quantity != cachedCount) {
                PickerUploadHelper.startUploadWorker2(1, context.applicationContext)
            }
        } else {
            val msg = String.format(
                "upload for %d failed: {errorCode: %d, errorMsg: %s}",
                requestType,
                result?.errorCode ?: -1,
                result?.errorMsg ?: ""
            )
            Log.e(TAG, msg)
        }
        return success
    }

    companion object {
        private const val TAG = "b"
    }
}
