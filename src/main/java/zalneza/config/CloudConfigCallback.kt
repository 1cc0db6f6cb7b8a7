/*
 * Handles the result of a cloud config download. A finished download is checked in turn for a
 * non-empty local path, an existing file, non-empty content and JSON format. Only content that
 * passes every check is saved and handed to the wrapped ConfigFileCallback. Any failed check, and
 * any download failure the SDK reports, goes to that callback's onError and stores nothing.
 * Progress updates are only logged.
 */
package zalneza.config

import com.miui.personalassistant.utils.AppLog
import android.util.Log
import java.io.File
import com.miui.personalassistant.service.zalneza.common.util.FileUtils2
import com.miui.personalassistant.service.zalneza.common.util.JsonUtils
import com.miui.personalassistant.service.zalneza.common.util.callback.CallbackError
import com.xiaomi.cloudconfigsdk.callback.DownloadConfigCallback
import com.xiaomi.cloudconfigsdk.model.ConfigTask
import prefs.DataStoreWriter

/**
 * 同步云控参数回调
 */
internal class CloudConfigCallback(val callback: ConfigFileCallback) : DownloadConfigCallback() {

    private val tag = "CloudConfigCallbackWrapper"

    override fun onFailed(errorCode: Int, errorMsg: String) {
        Log.e(tag, "onFailed errorCode=$errorCode, errorMsg=$errorMsg")
        // Both SDK values are folded into the single debug text of the CallbackError, since
        // onError takes one error object rather than a separate code and message.
        callback?.onError(CallbackError("errorCode=$errorCode, errorMsg=$errorMsg"))
    }

    override fun onProgress(curLen: Long, total: Long) {
        Log.i(tag, "onProgress curLen=$curLen, total=$total")
    }

    override fun onSuccess(configTask: ConfigTask) {
        Log.i(
            tag,
            "onSuccess configTask Cloud configTask detail:\n|configName=${configTask.configName}" +
                "\n|version=${configTask.version}\n|downloadPath=${configTask.downloadPath}" +
                "\n|isLocal=${configTask.isLocal}\n|md5=${configTask.md5}" +
                "\n|needConfirm=${configTask.needConfirm}\n|needUnzip=${configTask.needUnzip}" +
                "\n|networkType=${configTask.networkType}\n|url=${configTask.url}" +
                "\n|configTaskState=${configTask.configTaskState}\n"
        )
        val cloudConfigLocalPath = configTask.downloadPath
        Log.i(tag, "onSuccess cloudConfigLocalPath=$cloudConfigLocalPath")

        if (cloudConfigLocalPath.isEmpty()) { // 1.云控参数下载后本地path为空
            Log.e(tag, "onSuccess cloudConfigLocalPath is empty")
            callback?.onError(CallbackError("cloudConfigLocalPath is empty"))
            return
        }
        if (!File(cloudConfigLocalPath).exists()) { // 2.云控参数下载后本地文件不存在
            Log.e(tag, "onSuccess cloudConfigLocalPath is not exists")
            callback?.onError(CallbackError("cloudConfigLocalPath is not exists"))
            return
        }
        // This is reached only once the file is known to exist; a null read and an empty read are
        // handled as the same case just below.
        val cloudContent = FileUtils2.readFileToString(cloudConfigLocalPath) // 4.读取云控参数内容
        if (cloudContent.isNullOrEmpty()) { // 云控参数内容为空
            Log.e(tag, "onSuccess cloudConfigContent is empty")
            callback?.onError(CallbackError("cloudConfigContent is empty"))
            return
        }
        Log.i(tag, "onSuccess cloudConfigContent: \n$cloudContent")
        val isJsonFormat = JsonUtils.isJsonFormat(cloudContent)
        AppLog.info(tag, "onSuccess isJsonFormat=" + isJsonFormat)
        if (!isJsonFormat) { // 5.云控参数非json格式
            callback?.onError(CallbackError("cloudConfigContent is not JSON"))
            return
        }
        // Content and version are written under separate keys before callback.onSuccess, and only
        // after all four checks pass, so a rejected download leaves any earlier stored values as
        // they were.
        DataStoreWriter.putString("key_cloud_torranor", cloudContent)
        // The version is stored in its string form, so a version of 12 is saved as "12".
        val cloudConfigVersion = configTask.version.toString()
        DataStoreWriter.putString("key_cloud_torranor_version", cloudConfigVersion)
        callback?.onSuccess(cloudContent)
    }
}
