/*
 * Receives okdownload callbacks for one ConfigTask, copies size, progress and outcome into the
 * task's downloadInfo and state, and forwards them to a DownloadConfigCallback. connectTrialEnd
 * adds the total size parsed from the content-range header. fetchProgress adds received bytes and
 * derives a percentage from that total. taskEnd then marks the task ERROR or SUCCESS. The task's
 * downloadInfo is mutable state shared by these calls, so a percentage is only computed once some
 * total has been recorded; the remaining listener callbacks are empty.
 */
package com.xiaomi.cloudconfigsdk.okdownload

import android.text.TextUtils
import com.liulishuo.okdownload.DownloadListener
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.cause.ResumeFailedCause
import com.xiaomi.cloudconfigsdk.callback.DownloadConfigCallback
import com.xiaomi.cloudconfigsdk.log.CloudLog
import com.xiaomi.cloudconfigsdk.model.ConfigTask
import com.xiaomi.cloudconfigsdk.model.ConfigTaskState
import com.xiaomi.cloudconfigsdk.util.TagUtil
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo

/**
 * Open so subclasses can override callbacks; nothing here resets downloadInfo, so sizes keep
 * accumulating in the same ConfigTask.
 */
open class OkDownloadListener : DownloadListener {


    private var downloadConfigCallBack: DownloadConfigCallback

    private var configTask: ConfigTask
    /**
     * total size of the download files
     */
    private var totalSizeOfTheDownLoadFiles: Long = 0


    constructor(downloadConfigCallBack: DownloadConfigCallback, configTask: ConfigTask) {
        this.downloadConfigCallBack = downloadConfigCallBack
        this.configTask = configTask
    }

    override fun taskStart(task: DownloadTask) {
    }


    override fun connectTrialStart(task: DownloadTask, requestHeaderFields: kotlin.collections.Map<String, kotlin.collections.List<String>>) {

    }

    override fun connectTrialEnd(task: DownloadTask, responseCode: Int, responseHeaderFields: kotlin.collections.Map<String, kotlin.collections.List<String>>) {
        CloudLog.d(
            TAG, "fileName : " + task.filename + "  connectTrialEnd responseCode : " + responseCode
                    + " responseHeaderFields : " + responseHeaderFields
        )

        // Looked up by this exact lowercase key; a missing or empty header list leaves totalSize
        // untouched.
        val contentLengths: List<String>? = responseHeaderFields.get("content-range")
        if (contentLengths == null || contentLengths.isEmpty()) {
            return
        }

        // Only the first header value is used.
        val contentLength: String = contentLengths[0]
        // the total size follows the "/" of the content-range header
        if (!TextUtils.isEmpty(contentLength) && contentLength.contains("/")) {
            // For "bytes 0-99/2048" this takes "2048".
            val totalSize: String = contentLength.substring(contentLength.indexOf("/") + 1)
            try {
                val totalSizeOfTheDownLoadFile = totalSize.toLong()
                val downloadInfo = configTask.downloadInfo
                // Added rather than assigned, so every trial that reports a size grows the total
                // of the shared ConfigTask.
                downloadInfo.totalSize += totalSizeOfTheDownLoadFile
                CloudLog.d(
                    TAG, "fileName : " + task.filename + " totalSize : " + totalSizeOfTheDownLoadFile
                )
            } catch (e: NumberFormatException) {
                // A non-numeric total, such as "*", is only logged and the total stays as it was.
                e.printStackTrace()
            }

        }

    }

    override fun connectStart(task: DownloadTask, blockIndex: Int, requestHeaderFields: kotlin.collections.Map<String, kotlin.collections.List<String>>) {

    }

    override fun connectEnd(task: DownloadTask, blockIndex: Int, responseCode: Int, responseHeaderFields: kotlin.collections.Map<String, kotlin.collections.List<String>>) {

    }

    override fun downloadFromBeginning(
            task: DownloadTask,
            info: BreakpointInfo,
            cause: ResumeFailedCause
    ) {


    }

    override fun downloadFromBreakpoint(task: DownloadTask, info: BreakpointInfo) {

    }

    override fun fetchStart(task: DownloadTask, blockIndex: Int, contentLength: Long) {

    }

    override fun fetchProgress(task: DownloadTask, blockIndex: Int, increaseBytes: Long) {
        val downloadInfo = configTask.downloadInfo
        // Bytes from every block and every fetch accumulate in curSize.
        downloadInfo.curSize += increaseBytes

        // Logged in whole megabytes by integer division, so anything under 1 MB shows as 0M.
        CloudLog.d(TAG, "fileName : " + task.filename + " fetchProgress blockIndex : " + blockIndex + " current : " + (downloadInfo.curSize / 1024L) / 1024L + "M")
        // Skipped while no total is known, which avoids dividing by zero and leaves progress at
        // its previous value.
        if (downloadInfo.totalSize > 0L) {
            // For example, curSize 512 and totalSize 2048 give 512 * 100 / 2048 = 25.
            val progress: Long = downloadInfo.curSize * 100 / downloadInfo.totalSize
            downloadInfo.progress = progress.toInt()
        }

        // Called on every fetch, even while totalSize is still 0.
        downloadConfigCallBack.onProgress(downloadInfo.curSize, downloadInfo.totalSize)
    }

    override fun fetchEnd(task: DownloadTask, blockIndex: Int, contentLength: Long) {

    }

    override fun taskEnd(
            task: DownloadTask,
            cause: EndCause,
            exception: Exception?
    ) {
        CloudLog.i(TAG, "fileName : " + task.filename + " taskEnd EndCause = " + cause)
        // Other end causes change neither the task state nor the callback.
        if (cause == EndCause.ERROR) {
            // Records the failure text before the callback sees the task.
            configTask.downloadInfo.errorMsg = exception.toString()
            configTask.configTaskState = ConfigTaskState.ERROR
            // Removes the partially written file so a failed download leaves nothing behind.
            if (task.filename != null) {
                val temp = task.file
                if (temp != null) {
                    temp.delete()
                }
            }
            exception!!.printStackTrace()
            // The callback receives the EndCause ordinal as its code.
            downloadConfigCallBack.onFailed(cause.ordinal, exception.toString())
        } else if (cause == EndCause.COMPLETED) {
            // Set to 100 directly, whatever the computed percentage last was.
            configTask.downloadInfo.progress = 100
            configTask.configTaskState = ConfigTaskState.SUCCESS
            downloadConfigCallBack.onSuccess(configTask)
        }
    }


    fun getDownloadConfigCallBack(): DownloadConfigCallback {
        return downloadConfigCallBack
    }

    fun setDownloadConfigCallBack(downloadConfigCallBack: DownloadConfigCallback) {
        this.downloadConfigCallBack = downloadConfigCallBack
    }

    fun getConfigTask(): ConfigTask {
        return configTask
    }

    /**
     * Swapping the task redirects all later size and progress updates to the new one.
     */
    fun setConfigTask(configTask: ConfigTask) {
        this.configTask = configTask
    }

    companion object {
        val TAG = TagUtil.buildTag("OkDownloadListener")
    }
}
