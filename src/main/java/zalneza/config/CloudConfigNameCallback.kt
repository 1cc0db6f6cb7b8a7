/*
 * Validates a config downloaded by name and passes its text to a CloudConfigLoadCallback. It runs
 * the same four checks as CloudConfigCallback in the same order, but it stores nothing and never
 * calls back on failure. SDK failures and each failed check are only logged through
 * ExceptionLogger, so the load callback hears only of success.
 */
package zalneza.config

import logging.ExceptionLogger
import com.miui.personalassistant.utils.AppLog
import android.util.Log
import java.io.File
import com.miui.personalassistant.service.zalneza.common.util.FileUtils2
import com.miui.personalassistant.service.zalneza.common.util.JsonUtils
import com.miui.personalassistant.service.zalneza.setting.model.CloudConfigLoadCallback
import com.xiaomi.cloudconfigsdk.callback.DownloadConfigCallback
import com.xiaomi.cloudconfigsdk.model.ConfigTask

class CloudConfigNameCallback(val callback: CloudConfigLoadCallback) : DownloadConfigCallback() {

    private val tag = "DownloadCallback"

    override fun onFailed(errorCode: Int, errorMsg: String) {
        Log.e(tag, "onFailed errorCode=$errorCode, errorMsg=$errorMsg")
        if (callback != null) {
            // Every failure path in this class passes the same first and third arguments to
            // ExceptionLogger and differs only in the detail text, so log entries from this class
            // are told apart by that text.
            ExceptionLogger.log("asyncCloudConfigByName error=", "errorCode=$errorCode, errorMsg=$errorMsg", "RecommendationViewModel")
        }
    }

    override fun onProgress(curLen: Long, total: Long) {
        Log.i(tag, "onProgress curLen=$curLen, total=$total")
    }

    override fun onSuccess(configTask: ConfigTask) {
        val cloudConfigLocalPath = configTask.downloadPath
        Log.i(tag, "onSuccess cloudConfigLocalPath=$cloudConfigLocalPath")

        // isNullOrEmpty lets a null downloadPath end here instead of reaching the File
        // constructor.
        if (cloudConfigLocalPath.isNullOrEmpty()) { // 1.云控参数下载后本地path为空
            Log.e(tag, "onSuccess cloudConfigLocalPath is empty")
            if (callback != null) {
                ExceptionLogger.log("asyncCloudConfigByName error=", "cloudConfigLocalPath is empty", "RecommendationViewModel")
            }
            return
        }
        if (!File(cloudConfigLocalPath).exists()) { // 2.云控参数下载后本地文件不存在
            Log.e(tag, "onSuccess cloudConfigLocalPath is not exists")
            if (callback != null) {
                ExceptionLogger.log("asyncCloudConfigByName error=", "cloudConfigLocalPath is not exists", "RecommendationViewModel")
            }
            return
        }
        val cloudContent = FileUtils2.readFileToString(cloudConfigLocalPath) // 4.读取云控参数内容
        if (cloudContent.isNullOrEmpty()) { // 云控参数内容为空
            Log.e(tag, "onSuccess cloudConfigContent is empty")
            if (callback != null) {
                ExceptionLogger.log("asyncCloudConfigByName error=", "cloudConfigContent is empty", "RecommendationViewModel")
            }
            return
        }
        Log.i(tag, "onSuccess cloudConfigContent: \n$cloudContent")
        val isJsonFormat = JsonUtils.isJsonFormat(cloudContent)
        AppLog.info(tag, "onSuccess isJsonFormat=" + isJsonFormat)
        if (!isJsonFormat) { // 5.云控参数非json格式
            if (callback != null) {
                ExceptionLogger.log("asyncCloudConfigByName error=", "cloudConfigContent is not JSON", "RecommendationViewModel")
            }
            return
        }
        // Content reaches the callback only after passing every check above; nothing is persisted
        // here, so storing the content is left to the callback.
        callback?.onSuccess(cloudContent)
    }
}
