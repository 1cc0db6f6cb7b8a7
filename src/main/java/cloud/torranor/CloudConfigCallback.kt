/*
 * Handles the result of a cloud config download. On success it checks that the downloaded file
 * exists and holds JSON, stores the content and its version, then hands the content to the
 * CloudConfigLoadCallback. Each failed check logs under this class's tag and the worker's tag and
 * returns early; no path here calls the load callback's onError. Progress and failure events are
 * only logged.
 */
package cloud.torranor

import android.util.Log

import com.miui.maml.FileHelper
import com.miui.personalassistant.service.zalneza.common.util.FileUtils
import com.miui.personalassistant.service.zalneza.common.util.JsonHelper
import com.xiaomi.cloudconfigsdk.callback.DownloadConfigCallback
import com.xiaomi.cloudconfigsdk.model.ConfigTask

import torrolix.DataStoreWriter

class CloudConfigCallback(val callback: CloudConfigLoadCallback) :
    DownloadConfigCallback() {

    val tag: String = "CloudConfigCallbackWrapper"

    /**
     * Checks run in order: non-empty path, file exists, non-empty content, JSON format. The first
     * failure ends the call.
     */
    override fun onSuccess(configTask: ConfigTask) {
        val msg = "Cloud configTask detail:\n" +
                "|configName=${configTask.configName}\n" +
                "|version=${configTask.version}\n" +
                "|downloadPath=${configTask.downloadPath}\n" +
                "|isLocal=${configTask.isLocal}\n" +
                "|md5=${configTask.md5}\n" +
                "|needConfirm=${configTask.needConfirm}\n" +
                "|needUnzip=${configTask.needUnzip}\n" +
                "|networkType=${configTask.networkType}\n" +
                "|url=${configTask.url}\n" +
                "|configTaskState=${configTask.configTaskState}\n"
        Log.i(tag, "onSuccess configTask $msg")
        val cloudConfigLocalPath = configTask.downloadPath
        Log.i(tag, "onSuccess cloudConfigLocalPath=$cloudConfigLocalPath")
        if (cloudConfigLocalPath.isEmpty()) {
            val errorMsg = "cloudConfigLocalPath is empty"
            Log.e(tag, "onSuccess $errorMsg")
            callback?.let {
                Log.e(it.worker.tag, "asyncLoadConfig error=$errorMsg")
            }
            return
        }
        if (!FileHelper.exists(cloudConfigLocalPath)) {
            val errorMsg = "cloudConfigLocalPath is not exists"
            Log.e(tag, "onSuccess $errorMsg")
            callback?.let {
                Log.e(it.worker.tag, "asyncLoadConfig error=$errorMsg")
            }
            return
        }
        // Null and empty content both fall through to the "is empty" branch below.
        val cloudConfigContent = FileUtils.readFileToString(cloudConfigLocalPath)
        if (!cloudConfigContent.isNullOrEmpty()) {
            Log.i(tag, "onSuccess cloudConfigContent: \n$cloudConfigContent")
            val isJsonFormat: Boolean = JsonHelper.isJsonFormat(cloudConfigContent)
            Log.i(tag, "onSuccess isJsonFormat=$isJsonFormat")
            if (!isJsonFormat) {
                val errorMsg = "cloudConfigContent is not JSON"
                callback?.let {
                    Log.e(it.worker.tag, "asyncLoadConfig error=$errorMsg")
                }
                return
            }
            // Both keys are written before the listener is notified, so it runs after the content
            // and version are persisted. The version is stored in its string form.
            DataStoreWriter.putString("key_cloud_torranor", cloudConfigContent)
            DataStoreWriter.putString("key_cloud_torranor_version", configTask.version.toString())
            callback?.onSuccess(cloudConfigContent)
            return
        }
        val errorMsg = "cloudConfigContent is empty"
        Log.e(tag, "onSuccess $errorMsg")
        callback?.let {
            Log.e(it.worker.tag, "asyncLoadConfig error=$errorMsg")
        }
    }

    override fun onProgress(curLen: Long, total: Long) {
        Log.i(tag, "onProgress curLen=$curLen, total=$total")
    }

    override fun onFailed(errorCode: Int, errorMsg: String) {
        Log.e(tag, "onFailed errorCode=$errorCode, errorMsg=$errorMsg")
        val errorMsgTmp = "errorCode=$errorCode, errorMsg=$errorMsg"
        // Logs again under the worker's tag, in the same asyncLoadConfig error format the load
        // callback uses.
        Log.e(callback.worker.tag, "asyncLoadConfig error=$errorMsgTmp")
    }

}
