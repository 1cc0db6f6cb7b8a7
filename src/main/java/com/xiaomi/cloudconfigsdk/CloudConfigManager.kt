/*
 * Coordinates config downloads as one process-wide object. init stores the token getter, context
 * and device helper and builds Retrofit; most public calls throw NotInitSDKException until it has
 * run. Each download wraps a ConfigTask in a RealConfigCall kept in taskMap, so cancel, stop,
 * restart and getRunningTask can find it later by task or by name. Registered tasks wait in
 * batchDownloadSet until batchDownload checks them with CheckVersionInterceptor. It then reports
 * local or failed tasks at once and downloads the rest on the shared thread pool.
 */
package com.xiaomi.cloudconfigsdk

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager

import com.liulishuo.okdownload.OkDownload
import com.miui.maml.FileUtils2
import com.xiaomi.cloudconfigsdk.api.TokenGetterApi
import com.xiaomi.cloudconfigsdk.api.ValidatorApi
import com.xiaomi.cloudconfigsdk.callback.DownloadConfigCallback
import com.xiaomi.cloudconfigsdk.env.EnvProvider
import com.xiaomi.cloudconfigsdk.exception.NotInitSDKException
import com.xiaomi.cloudconfigsdk.impl.RealConfigCall
import com.xiaomi.cloudconfigsdk.interceptor.CheckVersionInterceptor
import com.xiaomi.cloudconfigsdk.log.CloudLog
import com.xiaomi.cloudconfigsdk.log.CloudLogImpl
import com.xiaomi.cloudconfigsdk.log.ICloudLog
import com.xiaomi.cloudconfigsdk.model.ConfigTask
import com.xiaomi.cloudconfigsdk.model.ConfigTaskState
import com.xiaomi.cloudconfigsdk.model.ConfigTaskUtil
import com.xiaomi.cloudconfigsdk.model.RetryStrategy
import com.xiaomi.cloudconfigsdk.pool.ThreadPoolManager
import com.xiaomi.cloudconfigsdk.util.CloudSpManager
import com.xiaomi.cloudconfigsdk.util.DeviceApi
import com.xiaomi.cloudconfigsdk.util.DeviceUtil
import com.xiaomi.cloudconfigsdk.util.PackageUtil
import com.xiaomi.cloudconfigsdk.util.PathUtil
import com.xiaomi.cloudconfigsdk.util.RetrofitHelper
import com.xiaomi.cloudconfigsdk.util.TagUtil

import java.io.File
import java.util.concurrent.ConcurrentHashMap

@SuppressLint("StaticFieldLeak")
object CloudConfigManager {

    /**
     * Set by init or by setInitial. cancel, download, restart, stop and switchEnv check it before
     * they touch lateinit state.
     */
    private var isInitial = false

    private val TAG = TagUtil.buildTag("CloudConfigManager")

    /**
     * A concurrent key set, so register and batchDownload can run on different threads without
     * locking.
     */
    @SuppressLint("NewApi")
    private val batchDownloadSet = ConcurrentHashMap.newKeySet<ConfigTask>()

    /**
     * Assigned in init. CloudConfigInitial passes the application context, so holding it in this
     * object does not keep an Activity alive.
     */
    lateinit var context: Context

    /**
     * Created in init from the context and replaceable through setDevice. batchDownload hands it
     * to CheckVersionInterceptor.
     */
    internal lateinit var deviceApi: DeviceApi

    private lateinit var tokenGetterApi: TokenGetterApi

    /**
     * Maps each started task to the call that runs it. A later download with an equal task key
     * replaces the earlier entry.
     */
    private val taskMap = ConcurrentHashMap<ConfigTask, RealConfigCall>()

    fun cancel(configTask: ConfigTask) {
        if (!isInitial) {
            throw NotInitSDKException()
        }
        val realConfigCall = taskMap[configTask]
        realConfigCall?.cancel()
    }

    /**
     * Clears the preferences that getLocalTask reads versions and md5 values from. Afterwards
     * getLocalTask returns null, because every stored version reads back as 0 even if the files
     * remain.
     */
    @SuppressLint("ApplySharedPref")
    fun clean() {
        CloudLog.d(TAG, "clean")
        CloudSpManager.getCloudSp(context).clear()
    }

    /**
     * Uses a default RetryStrategy. The validator overload does not set retryStrategy, so it keeps
     * whatever ConfigTask gives it.
     */
    fun download(configName: String, downloadConfigCallback: DownloadConfigCallback) {
        download(configName, RetryStrategy(), downloadConfigCallback)
    }

    fun download(configName: String, retryStrategy: RetryStrategy?, downloadConfigCallback: DownloadConfigCallback) {
        val task = ConfigTask()
        task.configName = configName
        task.retryStrategy = retryStrategy
        CloudLog.d(TAG, "download configTask = $task env = ${EnvProvider.getEnvURL()}")
        download(task, downloadConfigCallback)
    }

    fun download(configName: String, validatorApi: ValidatorApi?, downloadConfigCallback: DownloadConfigCallback) {
        val task = ConfigTask()
        task.configName = configName
        task.validatorApi = validatorApi
        CloudLog.d(TAG, "download configTask = $task env = ${EnvProvider.getEnvURL()} validate = $validatorApi")
        download(task, downloadConfigCallback)
    }

    /**
     * Entry point for every public download. It checks init, stops retries of a running call with
     * the same name, attaches the callback, then registers and starts a new RealConfigCall.
     */
    fun download(configTask: ConfigTask, downloadConfigCallback: DownloadConfigCallback) {
        if (!isInitial) {
            throw NotInitSDKException()
        }
        // Makes an earlier call for the same config name stop retrying before the new call starts.
        checkAndCancelRetry(configTask)
        CloudLog.d(TAG, "configTask = $configTask")
        configTask.downloadCallback = downloadConfigCallback
        val realConfigCall = RealConfigCall(configTask, tokenGetterApi, PathUtil(context))
        // Stored before download() runs, so cancel, stop or getRunningTask issued during the
        // transfer can find the call.
        taskMap[configTask] = realConfigCall
        realConfigCall.download()
    }

    /**
     * Used by batchDownload on the thread pool. It skips the init check and the retry cancelling,
     * and it relies on the callback that register already set.
     */
    internal fun download(configTask: ConfigTask) {
        if (configTask.downloadCallback == null) {
            CloudLog.e(TAG, "configTask is null")
            return
        }
        val realConfigCall = RealConfigCall(configTask, tokenGetterApi, PathUtil(context))
        taskMap[configTask] = realConfigCall
        realConfigCall.download()
    }

    /**
     * Matches names ignoring case, so "Theme" matches "theme". It cancels retries only for the
     * first match, because the return inside the inlined forEach leaves this whole method.
     */
    private fun checkAndCancelRetry(task: ConfigTask) {
        try {
            taskMap.forEach { (copyTask, realConfigCall) ->
                if (copyTask.configName.equals(task.configName, true)) {
                    realConfigCall.cancelRetry()
                    CloudLog.i("[CDCF]RealConfigCall", "cancel before task ${copyTask.configName}")
                    return
                }
            }
        } catch (e: Exception) {
            // An exception during the iteration is only logged, so the download goes ahead
            // regardless.
            CloudLog.e(TAG, "checkAndCancelRetry e=${e.message}")
        }
    }

    private val headerMap: Map<String, String>
        get() = mapOf(Pair("Authorization", tokenGetterApi.getToken()))

    fun register(configName: String, downloadConfigCallback: DownloadConfigCallback) {
        val configTask = ConfigTask()
        configTask.configName = configName
        configTask.downloadCallback = downloadConfigCallback
        batchDownloadSet.add(configTask)
    }

    @Throws(PackageManager.NameNotFoundException::class)
    fun batchDownload(needLocalCallback: Boolean = true) {
        CloudLog.d(TAG, "batchDownload needLocalCallback = $needLocalCallback  key = $batchDownloadSet env = ${EnvProvider.getEnvURL()}")
        if (batchDownloadSet.isEmpty()) {
            CloudLog.d(TAG, "batchDownload set is empty.")
            return
        }
        /**
         * 添加校验逻辑
         */
        val batchTasks = batchDownloadSet.toList()
        CloudSpManager.run {
            // processBatch runs on the snapshot before dispatch. The loop below reads isLocal,
            // configTaskState, errorCode and errorMsg from each task afterwards.
            CheckVersionInterceptor(
                PackageUtil(context),
                deviceApi,
                getCloudSp(context),
                PathUtil(context),
                getCloudServerSp(context),
                getCloudAppSp(context),
            ).processBatch(batchTasks)
        }

        CloudLog.d(TAG, "batchDownload = $batchDownloadSet")
        // Each task gets at most one outcome: onSuccess for a local copy, onFailed for the ERROR
        // state, or a background download. A task with no callback gets nothing.
        batchTasks.forEach { it ->
            if (it.isLocal) {
                CloudLog.d(TAG, "batchDownload isLocal = $it")
                it.downloadCallback?.let { callback ->
                    callback.onSuccess(it)
                }
            } else {
                val callback = it.downloadCallback
                if (callback == null) {
                    CloudLog.d(TAG, "batchDownload callback is null")
                } else if (it.configTaskState == ConfigTaskState.ERROR) {
                    CloudLog.d(TAG, "batchDownload error  = $it")
                    // A null errorMsg becomes an empty string, so the callback always receives a
                    // non-null message.
                    callback.onFailed(it.errorCode, it.errorMsg ?: "")
                } else {
                    ThreadPoolManager.threadPool.execute {
                        download(it)
                    }
                }
            }
        }
        // Removes only the snapshot, so tasks registered while this batch ran stay in the set for
        // the next batchDownload.
        batchDownloadSet.removeAll(batchTasks)
    }

    fun downloadAsync(configName: String, downloadConfigCallback: DownloadConfigCallback) {
        CloudLog.d(TAG, "downloadAsync name = $configName")
        downloadAsync(configName, RetryStrategy(), downloadConfigCallback)
    }

    fun downloadAsync(configName: String, retryStrategy: RetryStrategy?, downloadConfigCallback: DownloadConfigCallback) {
        CloudLog.d(TAG, "downloadAsync name = $configName")
        // The download runs on the pool, so NotInitSDKException and other failures are thrown on a
        // pool thread, not to the caller.
        ThreadPoolManager.threadPool.execute {
            download(configName, retryStrategy, downloadConfigCallback)
        }
    }

    fun getDownloadDir(): File {
        return PathUtil(context).getDownloadDir()
    }

    /**
     * Builds a task only from disk and preferences. It needs the file at downloadPath/configName
     * and a non-zero stored version. For example, version 3 stored under "theme" with the file
     * present gives a local task with version 3 and the stored md5.
     */
    fun getLocalTask(context: Context, configName: String): ConfigTask? {
        CloudLog.d(TAG, "getLocalTask configName = $configName")
        if (configName.isEmpty()) {
            CloudLog.d(TAG, "getTask fail cause by configName is null")
            return null
        }
        val downloadPath = PathUtil(context).getDownloadPath() + File.separator + configName
        if (!FileUtils2.exists2(downloadPath)) {
            CloudLog.d(TAG, "configName $configName")
            return null
        }
        // The version is stored under the plain config name. The default 0 is treated as having no
        // local copy.
        val version = CloudSpManager.getCloudSp(context).getInt(configName, 0)
        if (version == 0) {
            CloudLog.d(TAG, "getLocalTask $configName failed version = $version")
            return null
        } else {
            val task = ConfigTask()
            task.configName = configName
            task.isLocal = true
            task.downloadPath = downloadPath
            task.version = CloudSpManager.getCloudSp(context).getInt(configName, 0)
            // The md5 is stored under a separate key from ConfigTaskUtil. A missing value becomes
            // an empty string.
            task.md5 = CloudSpManager.getCloudSp(context).getString(
                ConfigTaskUtil.getMd5Key(
                    configName
                ), ""
            ) ?: ""
            CloudLog.i(TAG, "getLocalTask configName = $configName;md5=${task.md5}")
            return task
        }
    }

    fun getRunningTask(configName: String): ConfigTask? {
        CloudLog.d(TAG, "getRunningTask configName = $configName")
        if (configName.isEmpty()) {
            CloudLog.d(TAG, "getTask fail cause by configName is null")
            return null
        }
        // Only a single running task with this name is returned; several matches give null
        return taskMap.keys().toList().singleOrNull {
            it.configName == configName
        }
    }

    /**
     * Prefers the running task in memory. It falls back to the copy on disk when no running task,
     * or more than one, has this name.
     */
    fun getTask(configName: String): ConfigTask? {
        CloudLog.d(TAG, "getTask")
        return getRunningTask(configName) ?: getLocalTask(
            context, configName
        )
    }

    /**
     * Synchronized, so concurrent init calls do not interleave. A repeated call replaces the token
     * getter, context, device helper and Retrofit, but sets the OkDownload singleton only on the
     * first call, since that instance can be set once.
     */
    @Synchronized
    internal fun init(context: Context, tokenGetterApi: TokenGetterApi, log: ICloudLog? = CloudLogImpl()) {
        CloudLog.d(TAG, "init context = $context")
        this.tokenGetterApi = tokenGetterApi
        this.context = context
        deviceApi = DeviceUtil(context)
        RetrofitHelper.createDefaultOkHttpClient(tokenGetterApi)
        RetrofitHelper.createRetrofit(EnvProvider.getEnvURL())
        if (!isInitial) {
            try {
                OkDownload.setSingletonInstance(OkDownload.Builder(context).build())
            } catch (e: Exception) {
                // A failure here is only logged, and init still marks the SDK as ready.
                CloudLog.e(TAG, "exception e = ${e.message}")
            }
        }
        isInitial = true
        // The supplied logger is installed last, after the setup steps above have logged.
        CloudLog.init(log)
    }

    fun isInitial(): Boolean {
        return isInitial
    }

    fun register(
        configName: String,
        validatorApi: ValidatorApi,
        downloadConfigCallback: DownloadConfigCallback
    ) {
        val configTask = ConfigTask()
        configTask.configName = configName
        configTask.validatorApi = validatorApi
        configTask.downloadCallback = downloadConfigCallback
        CloudLog.d(
            TAG,
            "register configTask = $configTask env = ${EnvProvider.getEnvURL()} validate = $validatorApi"
        )
        batchDownloadSet.add(configTask)
    }

    /**
     * Like stop and cancel, it quietly ignores tasks that have no call in taskMap.
     */
    fun restart(configTask: ConfigTask) {
        if (!isInitial) {
            throw NotInitSDKException()
        }
        taskMap[configTask]?.let {
            it.restart()
        }
    }

    fun setDevice(deviceApi: DeviceApi) {
        this.deviceApi = deviceApi
    }

    /**
     * Overrides the flag that guards the public calls without running init.
     */
    fun setInitial(initial: Boolean) {
        isInitial = initial
    }

    fun stop(configTask: ConfigTask) {
        if (!isInitial) {
            throw NotInitSDKException()
        }
        CloudLog.d(TAG, "stop")
        val realConfigCall = taskMap[configTask]
        realConfigCall?.stop()
    }

    fun switchEnv(env: EnvProvider.Env) {
        switchEnv(env, context)
    }

    fun switchEnv(env: EnvProvider.Env, context: Context) {
        CloudLog.i(TAG, "switchEnv = $env")
        if (!isInitial) {
            throw NotInitSDKException()
        }
        // Stores the new environment, then rebuilds Retrofit so later requests use its base URL.
        EnvProvider.setEnv(env, context = context)
        RetrofitHelper.createRetrofit(EnvProvider.getEnvURL())
    }

    /**
     * Matches names exactly, case included, unlike checkAndCancelRetry, and cancels every matching
     * task. It throws through cancel(task) when not initialized, but only if some task matches.
     */
    fun cancel(configName: String) {
        taskMap.keys.forEach { task ->
            if (task.configName == configName) {
                cancel(task)
            }
        }
    }
}
