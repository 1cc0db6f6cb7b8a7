/*
 * Runs one picker upload chosen by the upload_type extra. Type 1 sends a full upload. Type 2 sends
 * the pending widget, card and banner package queues held in TrackingState, one request per queue.
 * TrackingState.count records an owed upload: 1 for a full upload, 2 for pending queues, and 0
 * after a full upload succeeds. Each queue is cleared only when its own request succeeds or there
 * was nothing to send. After a successful pending upload, checkUploadResult compares the server's
 * quantity with the local app count and schedules a full upload through PickerUploader when the
 * two differ.
 */
package app.upload

import android.annotation.SuppressLint
import android.appwidget.AppWidgetProviderInfo
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import app.filter.ExcludedPackages
import app.request.PickerAsyncRequest
import app.pending.TrackingState
import app.picker.request.CompressedAppListRequest
import task.BaseTask
import task.BaseTask.TaskResult
import com.miui.personalassistant.database.oldsettings.SettingLogHelper
import com.miui.personalassistant.picker.repository.base.ResponseWrapper
import com.miui.personalassistant.picker.repository.cache.AppWidgetProviderCache
import com.miui.personalassistant.picker.repository.response.UploadResponse
import com.miui.personalassistant.picker.util.AppWidgetUtil
import com.miui.personalassistant.utils.DebugLog
import com.miui.personalassistant.utils.NetworkUtils
import com.miui.personalassistant.utils.WidgetMetaInfo
import prefs.DataStoreWriter
import java.util.ArrayList
import java.util.HashMap

/**
 * Uploads all picker data, or the pending widget, card and resource package lists, to the picker server.
 */
class PickerUploadWorker : BaseTask {
    /**
     * Each request object is created on first use and reused for later runs of the same worker
     * instance.
     */
    var allUploader: PickerAsyncRequest? = null
    var widgetUploader: CompressedAppListRequest? = null
    var cardUploader: CompressedAppListRequest? = null
    var resourceUploader: CompressedAppListRequest? = null

    /**
     * A value of -1 means the local app count has not been taken yet. doWork resets it at the
     * start of each run, and checkUploadResult fills it at most once per run.
     */
    var installedCount: Int = 0

    /**
     * The map from package name to its widget providers is built on the first filtering call and
     * rebuilt only while it is null or empty.
     */
    var providerCache: HashMap<String, List<AppWidgetProviderInfo>>? = null

    constructor(context: Context) : super(context)

    @SuppressLint("RestrictedApi")
    override fun doWork(): TaskResult {
        val param: Bundle? = extras
        // Without extras there is no upload type, so the run ends with nothing done.
        if (param == null || param.size() == 0) {
            return TaskResult()
        }
        // The reset forces checkUploadResult to take a fresh app count in this run.
        installedCount = -1
        val uploadType = param.getInt("upload_type", -1)
        SettingLogHelper.logWithCount(uploadType, "startUpload: ", "b")
        if (uploadType == 1) {
            if (!NetworkUtils.isNetworkConnected(context.applicationContext)) {
                DebugLog.logDebug("b", "network is disconnected, put the upload for all to pending")
                // Marks a full upload as owed so it can be retried later.
                TrackingState.count = 1
                return TaskResult()
            }
            if (allUploader == null) {
                allUploader = PickerAsyncRequest(context.applicationContext)
            }

            val wrapper = allUploader!!.execute()
            if (wrapper != null && wrapper.isSuccessful) {
                DataStoreWriter.putBoolean("picker_has_all_upload", true)
                // A successful full upload covers everything, so nothing is owed and the pending
                // queues are dropped.
                TrackingState.count = 0
                //clear pending tasks
                TrackingState.widgetQueue?.clear()
                TrackingState.cardQueue?.clear()
                TrackingState.bannerQueue?.clear()
            } else {
                Log.e(
                    "b", String.format(
                        "upload for All failed, errorCode: %d, errorMsg: %s",
                        wrapper?.errorCode ?: -1,
                        wrapper?.errorMsg ?: ""
                    )
                )
                // A failed full upload stays owed, as when offline.
                TrackingState.count = 1
            }
            if (wrapper != null && wrapper.isSuccessful) {
                return TaskResult()
            }
            return TaskResult()
        }

        if (uploadType == 2) {
            val context = context.applicationContext
            if (!NetworkUtils.isNetworkConnected(context)) {
                // When offline, a pending upload is marked only if nothing is owed yet, so an owed
                // full upload (1) is never downgraded to 2.
                if (TrackingState.count == 0) {
                    TrackingState.count = 2
                }
                return TaskResult()
            }
            var widgetUploadSuccess = true
            // The cast refers to TrackingState's own queue, so the filtering and clearing below
            // change that queue in place.
            val pendingWidgetList = TrackingState.widgetQueue as ArrayList<String>?
            removeUnavailablePackages(pendingWidgetList)
            if (pendingWidgetList != null && pendingWidgetList.isNotEmpty()) {
                if (widgetUploader == null) {
                    widgetUploader = CompressedAppListRequest(context.applicationContext)
                }
                // Request types 1, 2 and 3 are also the numbers passed to checkUploadResult and
                // shown in its failure log.
                widgetUploader!!.requestType = 1
                widgetUploader!!.appPackageNames = pendingWidgetList
                // Besides returning success, checkUploadResult may schedule a full upload.
                widgetUploadSuccess = checkUploadResult(1, widgetUploader!!.execute())
            }
            //clear pending tasks,because already put in request
            if (widgetUploadSuccess && pendingWidgetList != null) {
                // After a failed request the queue is left intact, so the next type 2 run sends
                // the same packages again.
                pendingWidgetList.clear()
            }
            var cardUploadSuccess = true
            // Unlike the widget and resource queues, the card queue is not filtered before upload.
            val pendingCardList = TrackingState.cardQueue as ArrayList<String>?
            if (pendingCardList != null && pendingCardList.isNotEmpty()) {
                if (cardUploader == null) {
                    cardUploader = CompressedAppListRequest(context.applicationContext)
                }
                cardUploader!!.requestType = 2
                cardUploader!!.appPackageNames = pendingCardList
                cardUploadSuccess = checkUploadResult(2, cardUploader!!.execute())
            }
            //clear pending tasks,because already put in request
            if (cardUploadSuccess && pendingCardList != null) {
                pendingCardList.clear()
            }
            var resourceUploadSuccess = true
            val pendingResourceList = TrackingState.bannerQueue as ArrayList<String>?
            removeUnavailablePackages(pendingResourceList)
            if (pendingResourceList != null && pendingResourceList.isNotEmpty()) {
                if (resourceUploader == null) {
                    resourceUploader = CompressedAppListRequest(context.applicationContext)
                }
                resourceUploader!!.requestType = 3
                resourceUploader!!.appPackageNames = pendingResourceList
                resourceUploadSuccess =
                    checkUploadResult(3, resourceUploader!!.execute())
            }
            //clear pending tasks,because already put in request
            if (resourceUploadSuccess && pendingResourceList != null) {
                pendingResourceList.clear()
            }
            return if (widgetUploadSuccess && cardUploadSuccess && resourceUploadSuccess) {
                TaskResult()
            } else {
                TaskResult()

            }
        }
        // Any upload type other than 1 or 2 does nothing.
        return TaskResult()
    }

    /**
     * Removes the packages that have no MIUI widget and are not in [ExcludedPackages].
     */
    fun removeUnavailablePackages(packageList: ArrayList<String>?) {
        // An empty or null list returns early, so no provider lookup is done.
        if (packageList == null || packageList.isEmpty()) {
            return
        }
        val context = context.applicationContext
        if (providerCache == null || providerCache!!.isEmpty()) {
            providerCache = AppWidgetProviderCache.groupProvidersByPackage(context) as HashMap<String, List<AppWidgetProviderInfo>>?
        }
        // An explicit iterator lets entries be removed while the list is being traversed.
        val it: MutableIterator<String> = packageList.iterator()
        while (it.hasNext()) {
            val pkg = it.next()
            // A package that is missing from the cache has no providers, so it is removed unless
            // it is excluded.
            val providers = providerCache!![pkg]
            var hasMiuiWidget = false
            if (providers != null && providers.isNotEmpty()) {
                val appContext = context.applicationContext
                for (appWidgetProviderInfo in providers) {
                    // a provider counts when its receiver's meta-data marks it as a MIUI widget
                    var metaInfo: WidgetMetaInfo? = null
                    // Failed receiver lookups are logged, and that provider then counts as not
                    // being a MIUI widget.
                    try {
                        val receiverInfo: ActivityInfo? = appContext.packageManager
                            .getReceiverInfo(appWidgetProviderInfo.provider, PackageManager.GET_META_DATA)
                        val metaData = receiverInfo?.metaData
                        if (metaData != null) {
                            val isMiuiWidget = metaData.getBoolean("miuiWidget", false)
                            val refresh = metaData.getString("miuiWidgetRefresh", "")!!
                            val minInterval = metaData.getInt("miuiWidgetRefreshMinInterval", 0)
                            metaInfo = WidgetMetaInfo(minInterval, refresh, isMiuiWidget)
                        }
                    } catch (e: Exception) {
                        Log.e("MIUIWidgetCompat", "parseMetaInfoFromAppWidgetProvider", e)
                    }
                    if (metaInfo != null && metaInfo.isMiuiWidget) {
                        hasMiuiWidget = true
                        // One MIUI provider is enough to keep the package.
                        break
                    }
                }
            }
            // packages without miui widget metadata are removed unless they are in the excluded list
            val excludedPackages = ExcludedPackages.excludedPackages
            // An empty package name is never treated as excluded, so it is kept only if it has a
            // MIUI widget.
            val inBlackList = if (TextUtils.isEmpty(pkg)) false else excludedPackages!!.contains(pkg)
            if (!hasMiuiWidget && !inBlackList) {
                it.remove()
            }
        }
    }

    /**
     * Returns whether the upload succeeded. The i argument only labels the failure log. For
     * example, if the server reports quantity 40 and the local count is 38, a full upload is
     * scheduled; if there is no quantity, no comparison is made.
     */
    fun checkUploadResult(i: Int, responseWrapper: ResponseWrapper<UploadResponse?>?): Boolean {
        val success = responseWrapper != null && responseWrapper.isSuccessful
        if (success) {
            if (installedCount == -1) {
                // The common-app count is taken once per run and shared by all three request
                // checks.
                val size = AppWidgetUtil.getCommonApps(context.applicationContext).size
                installedCount = size
            }
            val responseData = responseWrapper?.data
            val i2 = responseData?.quantity ?: -1
            // the server's count differs from the local one: upload everything again
            if (i2 != -1 && i2 != installedCount) {
                // The full upload runs as a separate worker and goes through the same permission
                // check in PickerUploader.
                PickerUploader.startUploadWorker(1, context.applicationContext)
            }
        } else {
            val s = String.format(
                "upload for %d failed: {errorCode: %d, errorMsg: %s}",
                i,
                responseWrapper?.errorCode ?: -1,
                responseWrapper?.errorMsg ?: ""
            )
            Log.e("b", s)
        }
        return success
    }

}
