/*
 * Makes sure a package is installed, downloading it through the app market when needed and
 * optionally suspending until the install finishes. checkOrDownload runs on the IO dispatcher and
 * returns early if the package is already present. Otherwise it fetches a download deeplink from
 * AppDownloadRepository, registers the market and install receivers with this helper as their
 * callback, and opens the deeplink. When asked to wait, it watches the activity's lifecycle and
 * parks a continuation in downloadContinuation. That continuation is resumed by onInstalled,
 * onInstallFailed, the user returning from the market while no download runs, or a 15 minute
 * timeout, and each of these paths unregisters both receivers.
 */
package com.miui.personalassistant.service.travel.util.bind

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.miui.personalassistant.picker.business.detail.utils.EditorOrIntentFilterSupplier
import com.miui.personalassistant.service.travel.network.AppDownloadParams
import com.miui.personalassistant.service.travel.network.AppDownloadParamsInfo
import com.miui.personalassistant.service.travel.network.AppDownloadRepository
import com.miui.personalassistant.utils.CommonUtils
import java.lang.ref.WeakReference
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

private const val TAG = "Travel.AppDownloadHelper"

/**
 * Receives install results from AppInstallReceiver through AppInstallCallback, and resumes the
 * suspended checkOrDownload call with them.
 */
class AppDownloadHelper(applicationContext: Context) : AppInstallCallback
{
    // Volatile because it is read on the main thread by the lifecycle observer and written from
    // the IO coroutine.
    @Volatile
    private var marketDownloadReceiver: AppMarketDownloadReceiver? = null
    private var installReceiver: AppInstallReceiver? = null
    // Set only while waitCoroutine is suspended; every resume path nulls it so a later event
    // cannot resume the same continuation twice.
    private var downloadContinuation: CancellableContinuation<Boolean>? = null
    // Holds whether the market activity was launched for the latest request and is reset at the
    // start of each call. isDownloadStarted instead reports the market receiver's own downloading
    // flag.
    @Volatile
    var downloadStarted = false

    private val context = applicationContext

    /** Whether the app market is downloading for the current request. */
    fun isDownloadStarted(): Boolean = marketDownloadReceiver?.downloading ?: false
    // Both filters are built on first registration and cached for later requests.
    private val marketIntentFilter = lazy(EditorOrIntentFilterSupplier(1))
    private val installIntentFilter = lazy(InstallResultFilterProvider())

    // Returns true when the package is installed and isSatisfyMinVersion passes, or when waiting
    // ends in a completed install. It returns false for a missing deeplink, a failed launch, no
    // waiting, a failed install, returning from the market without a download, or timeout.
    suspend fun checkOrDownload(
        activity: Activity?,
        packageName: String,
        waitDownload: Boolean = true,
        isSatisfyMinVersion: () -> Boolean = { AlwaysTrueProvider().invoke() as Boolean }
    ): Boolean
    {
        Log.i(TAG, "download -> activity = $activity, packageName = $packageName, waitDownload = $waitDownload")
        this@AppDownloadHelper.downloadStarted = false
        // A weak reference lets the activity be collected during the long wait instead of being
        // held by this coroutine.
        val activityReference = activity?.let { WeakReference(activity) }
        return withContext(Dispatchers.IO) {
            // An installed package that fails the version check falls through to a download, just
            // as a missing package does.
            if (CommonUtils.isPackageInstalled(context, packageName) && isSatisfyMinVersion.invoke())
            {
                Log.i(TAG, "checkOrDownload: package is installed.")
                return@withContext true
            }
            Log.i(TAG, "checkOrDownload: package is not installed, build download.")
            // 构造下载请求体
            val appDownloadParams = AppDownloadParams(AppDownloadParamsInfo(packageName))  // AppDownloadParamsInfo 的具体参数，传入packageName
            val downloadResult = AppDownloadRepository.fetchDownload(appDownloadParams)
            val downloadDeeplink = downloadResult?.downloadLink
            if (!downloadDeeplink.isNullOrEmpty())
            {
                // Receivers are registered before the market opens so that no broadcast sent right
                // after the launch is missed.
                registerAppDownloadReceivers(packageName)
                val startDownload = startDownloadApp(activityReference, downloadDeeplink)
                Log.i(TAG, "checkOrDownload: download start $startDownload")
                this@AppDownloadHelper.downloadStarted = startDownload
                if (startDownload && waitDownload)
                {
                    // The observer must exist before suspending, or a quick return from the market
                    // could not resume the wait.
                    resumeWhenBackFromMarket(activityReference?.get())
                    return@withContext waitCoroutine()
                }
                // 不等待下载结果时返回 false
                return@withContext false
            }
            else
            {
                Log.e(TAG, "download failed: download result is empty.")
                return@withContext false
            }
        }
    }

    // Suspends until a callback or lifecycle event resumes downloadContinuation, or fails after 15
    // * 60 * 1000 = 900,000 ms. The finally block runs on every exit, including cancellation of
    // the caller, so receivers never outlive the wait.
    private suspend fun waitCoroutine(): Boolean
    {
        return try
        {
            // 最多等待 15 分钟
            withTimeout(15 * 60 * 1000L) {
                suspendCancellableCoroutine { continuation: CancellableContinuation<Boolean> ->
                    downloadContinuation = continuation
                }
            }
        }
        catch (e: TimeoutCancellationException)
        {
            Log.e(TAG, "download timeout")
            false
        }
        finally
        {
            unregisterReceivers()
            downloadContinuation = null
        }
    }

    // Only one request is tracked at a time, so receivers left from an earlier request are dropped
    // first. Both are exported so broadcasts from other apps and the system can reach them.
    private fun registerAppDownloadReceivers(packageName: String) {
        if (marketDownloadReceiver != null)
        {
            unregisterReceivers()
        }
        Log.i(TAG, "start registerAppDownloadReceivers.")
        marketDownloadReceiver = AppMarketDownloadReceiver(packageName, this)
        // androidx.core.content.ContextCompat.registerReceiver
        ContextCompat.registerReceiver(context,
            marketDownloadReceiver!!,
            marketIntentFilter.value as IntentFilter,
            null,
            null,
            ContextCompat.RECEIVER_EXPORTED)

        installReceiver = AppInstallReceiver(packageName, this)
        // androidx.core.content.ContextCompat.registerReceiver
        ContextCompat.registerReceiver(context,
            installReceiver!!,
            installIntentFilter.value as IntentFilter,
            null,
            null,
            ContextCompat.RECEIVER_EXPORTED)
    }

    // The null checks make repeated calls harmless, since every resume path calls this method.
    // Exceptions from unregistering are logged rather than thrown.
    fun unregisterReceivers() {
        try
        {
            if (marketDownloadReceiver != null)
            {
                Log.i(TAG, "unregisterAppDownloadReceivers -> MarketDownload")
                context.unregisterReceiver(marketDownloadReceiver)
                this.marketDownloadReceiver = null
            }
            if (installReceiver != null)
            {
                Log.i(TAG, "unregisterAppDownloadReceivers -> AppInstall")
                context.unregisterReceiver(this.installReceiver)
                this.installReceiver = null
            }
        }
        catch (e: Exception)
        {
            Log.e(TAG, "unregisterAppDownloadReceivers err", e)
        }
    }

    // Returns false when the launch throws, for example when no activity can handle the intent.
    private fun startDownloadApp(activityReference: WeakReference<Activity>?, deeplink: String?): Boolean
    {
        Log.i(TAG, "startDownloadApp -> deeplink = $deeplink")
        try
        {
            val intent = Intent(Intent.ACTION_VIEW).apply {
                setPackage("com.xiaomi.market")
                data = Uri.parse(deeplink)
            }

            val activity = activityReference?.get()
            Log.i(
                TAG,
                "startDownloadApp: activity = $activity, isFinishing = ${activity?.isFinishing}, isDestroyed = ${activity?.isDestroyed}"
            )
            if (activity == null || activity.isFinishing || activity.isDestroyed)
            {
                // 如果 Activity 为空或者已经被销毁，需要添加 FLAG_ACTIVITY_NEW_TASK 标志
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // Here context is the constructor's application context, which cannot start an
                // activity without the new-task flag.
                context.startActivity(intent)
            }
            else
            {
                activity.startActivity(intent)
            }
            return true
        }
        catch (exception: Exception)
        {
            Log.e(TAG, "startDownloadApp err", exception)
        }
        return false
    }

    // Only an activity that is a LifecycleOwner gets an observer. Otherwise the wait ends only
    // through a broadcast or the timeout.
    private suspend fun resumeWhenBackFromMarket(activity: Activity?) {
        if (activity == null)
        {
            Log.w(TAG, "resumeWhenBackFromMarket: activity = null")
            return
        }
        if (activity.isFinishing || activity.isDestroyed)
        {
            Log.w(TAG, "resumeWhenBackFromMarket: activity is finishing or has been destroyed")
            return
        }
        if (activity is LifecycleOwner)
        {
            // Lifecycle observers must be added on the main thread.
            withContext(Dispatchers.Main) {
                activity.lifecycle.addObserver(object : DefaultLifecycleObserver
                {
                    // addObserver replays events up to the current state. If the activity is
                    // already resumed, that replayed onResume sees paused = false and is ignored;
                    // if it is not resumed, its next resume counts as the return from the market.
                    private var paused = !activity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)

                    override fun onPause(owner: LifecycleOwner) {
                        paused = true
                    }

                    override fun onResume(owner: LifecycleOwner) {
                        // A resume with no earlier pause means the user never left, so it is
                        // ignored.
                        if (!paused)
                        {
                            return
                        }
                        try
                        {
                            // If the market reports an active download, returning to the app keeps
                            // the wait going until an install result or the timeout.
                            if (marketDownloadReceiver?.downloading == true)
                            {
                                Log.i(
                                    TAG,
                                    "resumeWhenBackFromMarket -> onResumed: ignored resume. download is started"
                                )
                                return
                            }
                            Log.i(TAG, "resumeWhenBackFromMarket -> onResumed: continue download response")
                            unregisterReceivers()
                            this@AppDownloadHelper.downloadContinuation?.resume(false)
                            this@AppDownloadHelper.downloadContinuation = null
                        }
                        catch (e: Exception)
                        {
                            Log.e(TAG, "resumeWhenBackFromMarket.resume err", e)
                        }
                    }
                })
            }
        }
    }

    // Called by AppInstallReceiver when the target package is added; the install result resumes
    // the wait with true.
    override fun onInstalled() {
        Log.i(TAG, "onInstallCompleted")
        unregisterReceivers()
        this.downloadContinuation?.resume(true)
        this.downloadContinuation = null
    }

    // Resumes the wait with false and logs the message it was given.
    override fun onInstallFailed(message: String) {
        Log.e(TAG, message)
        unregisterReceivers()
        this.downloadContinuation?.resume(false)
        this.downloadContinuation = null
    }

}
