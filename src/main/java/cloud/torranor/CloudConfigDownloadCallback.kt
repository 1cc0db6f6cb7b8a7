/*
 * Validates a downloaded cloud config and forwards its text to a FunctionCloudConfigCallback when
 * it is non-empty JSON. Unlike CloudConfigCallback, it stores nothing itself. Every failure,
 * including onFailed, goes through LogHelper under the RecommendationViewModel tag rather than to
 * the callback.
 */
package cloud.torranor

import android.util.Log

import java.io.File
import com.miui.personalassistant.service.zalneza.common.util.FileUtils2
import com.miui.personalassistant.service.zalneza.common.util.JsonHelper
import com.miui.personalassistant.service.zalneza.setting.model.FunctionCloudConfigCallback
import com.xiaomi.cloudconfigsdk.callback.DownloadConfigCallback
import com.xiaomi.cloudconfigsdk.model.ConfigTask

import app.zalneza.auth.LogHelper

class CloudConfigDownloadCallback(val callback: FunctionCloudConfigCallback) :
    DownloadConfigCallback() {

    val tag: String = "DownloadCallback"

    override fun onSuccess(configTask: ConfigTask) {
        val cloudConfigLocalPath = configTask.downloadPath
        Log.i(tag, "onSuccess cloudConfigLocalPath=$cloudConfigLocalPath")
        // Both null and empty paths are rejected here, before the File is built.
        if (cloudConfigLocalPath.isNullOrEmpty()) {
            val errorMsg = "cloudConfigLocalPath is empty"
            Log.e(tag, "onSuccess $errorMsg")
            callback?.let {
                logAsyncCloudConfigByName(errorMsg)
            }
            return
        }
        if (!File(cloudConfigLocalPath).exists()) {
            val errorMsg = "cloudConfigLocalPath is not exists"
            Log.e(tag, "onSuccess $errorMsg")
            callback?.let {
                logAsyncCloudConfigByName(errorMsg)
            }
            return
        }
        val cloudConfigContent = FileUtils2.readFileToString(cloudConfigLocalPath)
        if (cloudConfigContent.isNullOrEmpty()) {
            val errorMsg = "cloudConfigContent is empty"
            Log.e(tag, "onSuccess $errorMsg")
            callback?.let {
                logAsyncCloudConfigByName(errorMsg)
            }
            return
        }
        Log.i(tag, "onSuccess cloudConfigContent: \n$cloudConfigContent")
        val isJsonFormat: Boolean = JsonHelper.isJsonFormat(cloudConfigContent)
        Log.i(tag, "onSuccess isJsonFormat=$isJsonFormat")
        // The non-JSON case reports only through LogHelper, not under this class's own tag.
        if (!isJsonFormat) {
            val errorMsg = "cloudConfigContent is not JSON"
            callback?.let {
                logAsyncCloudConfigByName(errorMsg)
            }
            return
        }
        // Reached only after all four checks pass, so the callback receives the raw file text.
        callback?.onSuccess(cloudConfigContent)
    }

    override fun onProgress(curLen: Long, total: Long) {
        Log.i(tag, "onProgress curLen=$curLen, total=$total")
    }

    override fun onFailed(errorCode: Int, errorMsg: String) {
        val errorMsgTmp = "errorCode=$errorCode, errorMsg=$errorMsg"
        Log.e(tag, "onFailed $errorMsgTmp")
        callback?.let {
            logAsyncCloudConfigByName(errorMsgTmp)
        }
    }

    /**
     * Passes the prefix and message separately to LogHelper with a fixed tag, so every failure in
     * this class shares one log label.
     */
    private fun logAsyncCloudConfigByName(errorMsg: String) {
        LogHelper.log("asyncCloudConfigByName error=", errorMsg, "RecommendationViewModel")
    }

}
