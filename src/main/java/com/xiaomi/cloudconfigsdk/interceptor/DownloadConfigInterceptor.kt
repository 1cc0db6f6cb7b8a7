/*
 * Downloads one config file into the download directory under a temporary name, checks it, and
 * then swaps it in for the current file. process builds the download task from the chain's URL,
 * and the listener's callbacks report each outcome through configTask.downloadCallback, while
 * process itself returns the preset 201 response. On success, the temp file must pass an MD5 check
 * and the optional validator. The current file is then moved to a ".backup" name before the temp
 * file is renamed over it, and if that rename fails the backup is moved back. Version and MD5 are
 * written to SPApi only after the rename succeeds.
 */
package com.xiaomi.cloudconfigsdk.interceptor

import android.text.TextUtils
import com.liulishuo.okdownload.DownloadTask
import com.xiaomi.cloudconfigsdk.callback.DownloadConfigCallback
import com.xiaomi.cloudconfigsdk.log.CloudLog
import com.xiaomi.cloudconfigsdk.model.ConfigChain
import com.xiaomi.cloudconfigsdk.model.ConfigResponse
import com.xiaomi.cloudconfigsdk.model.ConfigTask
import com.xiaomi.cloudconfigsdk.model.ConfigTaskUtil
import com.xiaomi.cloudconfigsdk.okdownload.OkDownloadListener
import com.xiaomi.cloudconfigsdk.okdownload.OkDownloadUtil
import com.xiaomi.cloudconfigsdk.util.Md5Utils
import com.xiaomi.cloudconfigsdk.util.PathApi
import com.xiaomi.cloudconfigsdk.util.SPApi
import com.xiaomi.cloudconfigsdk.util.TagUtil
import java.io.File

class DownloadConfigInterceptor(
    val configTask: ConfigTask,
    var pathApi: PathApi,
    var map: Map<String, String>,
    var spApi: SPApi
) : BaseInterceptor {
    companion object {
        val TAG = TagUtil.buildTag("DownloadInterceptor")
    }

    /**
     * Set by process; cancel acts on it and does nothing while it is still null.
     */
    private var downloadTask: DownloadTask? = null
    /**
     * Handed back by process; nothing in this class changes it from 201.
     */
    private var configResponse: ConfigResponse? = ConfigResponse(201)

    /**
     * Returns true when there is no current file to move, otherwise the result of the rename. An
     * older backup is deleted first so the rename target is free.
     */
    private fun backup(file: File, backupFile: File): Boolean {
        if (file.exists()) {
            if (backupFile.exists()) {
                backupFile.delete()
            }
            return file.renameTo(backupFile)
        }
        return true
    }

    /**
     * Reverses backup by deleting the file and renaming the backup back into place. If the backup
     * is missing, the file stays deleted and only an error is logged.
     */
    private fun restore(backupFile: File, file: File) {
        if (file.exists()) {
            file.delete()
        }
        if (!backupFile.exists()) {
            CloudLog.e(TAG, "restore failed cause backup file not exist")
            return
        }
        val state = backupFile.renameTo(file)
        CloudLog.d(TAG, "restore state = $state")
    }

    fun cancel() {
        CloudLog.d(TAG, "cancel")
        downloadTask?.cancel()
    }

    /**
     * For example, "app.json" becomes "app.json.temp". onSuccess rebuilds the same name to find
     * the downloaded file, so the two must stay in step.
     */
    fun getTempName(configName: String): String {
        return configName + ".temp"
    }

    override fun process(configChain: ConfigChain): ConfigResponse {
        downloadTask = OkDownloadUtil().getDownLoadTask(
            configChain.url,
            pathApi.getDownloadDir(),
            getTempName(configChain.configTask.configName),
            map
        )
        CloudLog.d(TAG,"download ${configChain.configTask.configName} start")
        downloadTask?.let {
            // The anonymous subclass of OkDownloadListener adds nothing; it wraps this callback
            // together with the constructor's configTask.
            it.execute(object : OkDownloadListener(object : DownloadConfigCallback() {
                override fun onFailed(errorCode: Int, errorMsg: String) {
                    CloudLog.d(
                        OkDownloadListener.TAG,
                        "download ${configChain.configTask.configName} onFailed errorCode = $errorCode  errorMsg = $errorMsg"
                    )
                    configTask.downloadCallback?.onFailed(errorCode, errorMsg)
                }

                override fun onProgress(current: Long, total: Long) {
                    // The percentage is guarded against a zero total. For example, current 50 and
                    // total 200 log 25, and total 0 logs 0 instead of dividing by zero.
                    CloudLog.d(OkDownloadListener.TAG, "download onProgress ${if (total > 0L) current * 100 / total else 0}")
                    configTask.downloadCallback?.onProgress(current, total)
                }

                // Inside this method the parameter configTask shadows the constructor's one, but
                // the expected MD5 is read from configChain.configTask.
                override fun onSuccess(configTask: ConfigTask) {

                    // verify the md5 of the downloaded temp file
                    val tempFile = File(pathApi.getDownloadDir(), getTempName(configTask.configName))
                    val localMd5 = Md5Utils.getFileMD5(tempFile)
                    // A mismatch reports 302 and returns before the current file or its backup is
                    // touched.
                    if (localMd5 != configChain.configTask.md5) {
                        configTask.downloadCallback?.onFailed(302,"md5 invalidate server = ${configChain.configTask.md5} local = $localMd5;configName=${configTask.configName}")
                        return
                    }
                    // The validator runs only when one is set. A false result reports 203 and
                    // leaves the current file in place.
                    configTask.validatorApi?.let {
                        val state = it.validate(
                            tempFile.path,
                            configTask.md5,
                            configTask.version
                        )
                        CloudLog.d(
                            OkDownloadListener.TAG,
                            "validate state = $state path = ${tempFile.path} validate class = ${configTask.validatorApi}"
                        )
                        if (!state) {
                            configTask.downloadCallback?.onFailed(
                                203,
                                " filename = ${configTask.configName} version = ${configTask.version} validate failed ,validate = $configTask"
                            )
                            return
                        }
                    }

                    val file = File(pathApi.getDownloadDir(), configTask.configName)
                    val backupFile = File(pathApi.getDownloadDir(), configTask.configName + ".backup")
                    CloudLog.d(
                        OkDownloadListener.TAG,
                        "temp file  = ${tempFile.name} exist = ${tempFile.exists()} length = ${tempFile.length()}"
                    )
                    // An empty download reports 301, and the current file stays unchanged because
                    // backup has not run yet.
                    if (tempFile.exists() && tempFile.length() == 0L) {
                        configTask.downloadCallback?.onFailed(
                            301,
                            " filename = ${configTask.configName} version = ${configTask.version} fullpath = ${tempFile.path} file len is zero"
                        )
                    } else {
                        // first backup then replace
                        val state = backup(file, backupFile)
                        CloudLog.d(OkDownloadListener.TAG, "backup state = $state")
                        val stateReplace = tempFile.renameTo(file)
                        CloudLog.d(
                            OkDownloadListener.TAG,
                            "rename state = $stateReplace  ${tempFile.path}  -> ${file.path}"
                        )
                        // If the rename fails, the previous file is put back and success is still
                        // reported, with local = true marking the old version. With no previous
                        // file to put back, the failure is reported instead.
                        if (!stateReplace) {
                            // This is read before restore because restore renames the backup away,
                            // after which exists() would be false.
                            val hasBackup = backupFile.exists()
                            restore(backupFile,file)
                            if (!hasBackup) {
                                configTask.downloadCallback?.onFailed(
                                    301,
                                    " filename = ${configTask.configName} version = ${configTask.version} fullpath = ${tempFile.path} rename failed and no local file"
                                )
                                return
                            }
                            // update online version failed then use local old version
                            configTask.isLocal = true
                            configTask.downloadCallback?.onSuccess(configTask)
                        } else {
                            // download success
                            spApi.putInt(configTask.configName, configTask.version)
                            // TextUtils.isEmpty is true for null as well as "", so both are stored
                            // as "".
                            spApi.putString(ConfigTaskUtil.getMd5Key(configTask.configName), if (TextUtils.isEmpty(configTask.md5)) "" else configTask.md5)
                            CloudLog.d(
                                OkDownloadListener.TAG,
                                "download configTask = $configTask success"
                            )
                            configTask.downloadCallback?.onSuccess(configTask)
                        }
                    }
                }
            }, configTask) {})
        }
        // Returns the preset 201 whatever the download outcome; results reach callers only through
        // downloadCallback. The !! cannot fail because the field is never set to null.
        return configResponse!!
    }

}
