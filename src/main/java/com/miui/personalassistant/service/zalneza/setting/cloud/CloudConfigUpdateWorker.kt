/*
 * A WorkManager job that starts an asynchronous cloud config download unless AppMsgBridge reports
 * that CTA is still needed. When allowed, it runs init and switchEnv with the current environment
 * name, then hands a callback built around this worker to CloudConfigManager.downloadAsync.
 */
package com.miui.personalassistant.service.zalneza.setting.cloud

import android.content.Context
import android.util.Log
import zalneza.config.CloudConfigCallback
import zalneza.config.ConfigFileCallback
import zalneza.config.getEnvName
import zalneza.config.init
import zalneza.config.switchEnv
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.miui.personalassistant.service.zalneza.common.communication.AppMsgBridge
import com.xiaomi.cloudconfigsdk.CloudConfigManager

class CloudConfigUpdateWorker(
    val context: Context,
    params: WorkerParameters
) : Worker(context, params) {

    val tag = "CloudConfigUpdateWorker"

    override fun doWork(): Result {
        Log.i(tag, "doWork")
        val cloudConfigCallback = ConfigFileCallback(this)
        // The cloud config is not loaded while CTA is still required
        if (AppMsgBridge.isCtaNeeded()) {
            Log.i("CloudSdkManager", "need_CTA")
            Log.e(tag, "asyncLoadConfig error=" + "need_cta")
        } else {
            init(context)
            switchEnv(getEnvName())
            CloudConfigManager.downloadAsync(
                "zalneza_cloud_torranor_android",
                CloudConfigCallback(cloudConfigCallback)
            )
        }
        // Success is returned on both branches and before the download finishes, so WorkManager
        // never retries when CTA blocks the load.
        return Result.success()
    }
}
