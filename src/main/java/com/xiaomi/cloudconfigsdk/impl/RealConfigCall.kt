/*
 * Runs one config task through an ordered chain of interceptors and drives its retries and
 * lifecycle. The constructor builds the chain: version check, network check, download, and an
 * unzip step only when the task needs unzipping. download registers the call with ConfigDispatcher
 * and passes a new ConfigChain through each interceptor until a response code ends the loop: 200
 * finishes successfully, 101 may schedule a retry, and 204 and 205 report failure. Retries run on
 * a lazily started HandlerThread, with delays taken from the task's retry strategy. cancel, stop
 * and restart change the task's state, which the loop and the retry runnable read to decide
 * whether to continue.
 */
package com.xiaomi.cloudconfigsdk.impl

import android.os.Handler
import android.os.HandlerThread
import com.xiaomi.cloudconfigsdk.CloudConfigManager
import com.xiaomi.cloudconfigsdk.ConfigDispatcher
import com.xiaomi.cloudconfigsdk.api.CallApi
import com.xiaomi.cloudconfigsdk.api.TokenGetterApi
import com.xiaomi.cloudconfigsdk.interceptor.BaseInterceptor
import com.xiaomi.cloudconfigsdk.interceptor.CheckNetworkInterceptor
import com.xiaomi.cloudconfigsdk.interceptor.CheckVersionInterceptor
import com.xiaomi.cloudconfigsdk.interceptor.DownloadConfigInterceptor
import com.xiaomi.cloudconfigsdk.interceptor.UnzipInterceptor
import com.xiaomi.cloudconfigsdk.log.CloudLog
import com.xiaomi.cloudconfigsdk.model.ConfigChain
import com.xiaomi.cloudconfigsdk.model.ConfigTask
import com.xiaomi.cloudconfigsdk.model.ConfigTaskState
import com.xiaomi.cloudconfigsdk.util.CloudSpManager
import com.xiaomi.cloudconfigsdk.util.NetworkUtil
import com.xiaomi.cloudconfigsdk.util.PackageUtil
import com.xiaomi.cloudconfigsdk.util.PathApi
import java.util.ArrayList
import kotlin.Pair

internal class RealConfigCall constructor(
        private val configTask: ConfigTask, private val tokenGetterApi: TokenGetterApi,
        private val pathApi: PathApi) : CallApi {
    private var interceptors: MutableList<BaseInterceptor> = ArrayList()
    /**
     * Kept apart from the list so that cancel can reach it directly.
     */
    private var downloadConfigInterceptor: DownloadConfigInterceptor
    /**
     * Index into the retry strategy's delay list; it advances once per scheduled retry and is
     * reset only by cancelRetry.
     */
    var retryCount: Int = 0
    private var handler: Handler? = null
    /**
     * Set on the retry thread when a retry fires while stopped, and read by restart on the
     * caller's thread, so it is volatile.
     */
    @Volatile
    private var retryHeld = false

    init {
        interceptors.add(CheckVersionInterceptor(PackageUtil(CloudConfigManager.context),
                CloudConfigManager.deviceApi, CloudSpManager.getCloudSp(CloudConfigManager.context),
                pathApi, CloudSpManager.getCloudServerSp(CloudConfigManager.context),
                CloudSpManager.getCloudAppSp(CloudConfigManager.context)
        )
        )
        interceptors.add(CheckNetworkInterceptor(NetworkUtil(CloudConfigManager.context)))
        // The Authorization value is read once here, when the call is built; the later
        // getToken(false) in download does not change this map.
        downloadConfigInterceptor = DownloadConfigInterceptor(configTask, pathApi,
                mapOf(Pair("Authorization", this.tokenGetterApi.getToken())),
                CloudSpManager.getCloudSp(CloudConfigManager.context))
        interceptors.add(downloadConfigInterceptor)
        // Unzip, when present, runs last, after the download step.
        if (configTask.needUnzip) {
            interceptors.add(UnzipInterceptor())
        }
    }

    /**
     * quitSafely lets messages that are already due finish but drops pending delayed ones, so a
     * scheduled retry is discarded; clearing handler makes retry start a new thread next time.
     */
    private fun quitHandler() {
        handler?.looper?.quitSafely()
        handler = null
    }

    /**
     * The state becomes SUCCESS before onSuccess runs, so the callback observes the final state.
     */
    private fun finishAndSuccess() {
        CloudLog.i(TAG, "download finishAndSuccess ${configTask.configName}")
        quitHandler()
        ConfigDispatcher.finish(this)
        configTask.configTaskState = ConfigTaskState.SUCCESS
        configTask.downloadCallback?.onSuccess(configTask)
    }

    /**
     * Schedules the next attempt only when a strategy exists, needRetry is set, and the task is
     * not SUCCESS, STOP or CANCEL. Example: with retryTime [1000, 5000], the first call posts
     * after 1000 ms (retryCount 0 to 1), the second after 5000 ms (1 to 2), and a third call quits
     * the handler instead.
     */
    private fun retry() {
        val retryStrategy = configTask.retryStrategy
        if (retryStrategy != null && retryStrategy.needRetry
                && configTask.configTaskState != ConfigTaskState.SUCCESS
                && configTask.configTaskState != ConfigTaskState.STOP
                && configTask.configTaskState != ConfigTaskState.CANCEL) {
            CloudLog.i(TAG, "networkAvailable=${NetworkUtil(CloudConfigManager.context).isNetworkAvailable()}")
            // The thread is created lazily and reused across retries until quitHandler clears it.
            if (handler == null) {
                val handlerThread = HandlerThread("cloudDownload")
                handlerThread.start();
                handler = Handler(handlerThread.looper)
            }
            val retryTimes = retryStrategy.retryTime.size
            if (retryCount < retryTimes) {
                CloudLog.i(TAG, "retryCount=" + retryCount + ";configName=" + configTask.configName)
                // Removing first keeps at most one retry pending on this handler.
                handler?.removeCallbacks(retryRunnable)
                handler?.postDelayed(retryRunnable, retryStrategy.retryTime[retryCount])
                retryCount++
            } else {
                quitHandler()
            }
        }
    }

    /**
     * Runs on the retry thread, so a retried download and its callbacks execute there. CANCEL
     * stops the thread, and STOP parks the retry in retryHeld for restart. Otherwise download runs
     * again if retries are still wanted.
     */
    private val retryRunnable = Runnable {
        val retryStrategy = configTask.retryStrategy
        if (configTask.configTaskState == ConfigTaskState.CANCEL) {
            quitHandler()
        } else if (configTask.configTaskState == ConfigTaskState.STOP) {
            retryHeld = true
        } else if (retryStrategy != null && retryStrategy.needRetry) {
            CloudLog.i(TAG, "retryDownload=retryCount=" + retryCount + ";configName=" + configTask.configName)
            download()
        }
    }

    /**
     * Drops any pending retry and its thread and resets the count, so the next retry sequence
     * starts from the first delay.
     */
    fun cancelRetry() {
        retryCount = 0
        handler?.removeCallbacks(retryRunnable)
        quitHandler()
    }

    /**
     * Aborts the download interceptor before stopping retries; the CANCEL state also makes a
     * running download loop exit after its current interceptor.
     */
    override fun cancel() {
        downloadConfigInterceptor.cancel()
        quitHandler()
        configTask.configTaskState = ConfigTaskState.CANCEL
        configTask.downloadCallback?.onCancel()
    }

    /**
     * Only changes state: a running loop continues, while retry skips scheduling and retryRunnable
     * parks itself while STOP is set.
     */
    override fun stop() {
        configTask.configTaskState = ConfigTaskState.STOP
        configTask.downloadCallback?.onStop()
    }

    /**
     * Replays a retry that fired during STOP, but it is posted only if the handler thread still
     * exists.
     */
    override fun restart() {
        configTask.configTaskState = ConfigTaskState.DOWNLOAD
        configTask.downloadCallback?.onRestart()
        if (retryHeld) {
            retryHeld = false
            handler?.post(retryRunnable)
        }
    }

    /**
     * Interceptors run in list order on the calling thread; any code not handled below moves on to
     * the next interceptor, and if every step returns such codes the loop ends with no callback.
     */
    override fun download() {
        tokenGetterApi.getToken(false)
        // finishAndSuccess is the only path in this class that calls ConfigDispatcher.finish.
        ConfigDispatcher.execute(this)
        // A new ConfigChain is built for each attempt, including retries.
        val configChain = ConfigChain(configTask)
        for (interceptor in interceptors) {
            val response = interceptor.process(configChain)
            // Checked after every step, so a cancel during one interceptor ends the loop before
            // that response is examined or the next step starts.
            if (configTask.configTaskState == ConfigTaskState.CANCEL) {
                CloudLog.d(TAG, "download failed cause state = " + configTask.configTaskState)
                break
            }
            if (response.code == 200) {
                finishAndSuccess()
                break
            }
            // For a local task, 101 counts as success; otherwise it is reported as a failure and
            // may schedule a retry.
            if (101 == response.code) {
                if (configTask.isLocal) {
                    finishAndSuccess()
                } else {
                    configTask.downloadCallback?.onFailed(response.code, response.errorMsg)
                    retry()
                }
                break
            }
            // Codes 204 and 205 report failure without scheduling any retry.
            if (204 == response.code) {
                configTask.downloadCallback?.onFailed(response.code, response.errorMsg)
                break
            }
            if (205 == response.code) {
                configTask.downloadCallback?.onFailed(response.code, response.errorMsg)
                break
            }
        }
    }

    companion object {
        const val TAG = "[CDCF]RealConfigCall"
    }

}
