/*
 * Builds an okdownload DownloadTask that saves to parentFile under the given fileName over one
 * connection, with optional request headers.
 */
package com.xiaomi.cloudconfigsdk.okdownload

import android.text.TextUtils
import com.liulishuo.okdownload.DownloadTask
import java.io.File

class OkDownloadUtil {

    companion object {
        private const val MIN_INTERVAL_MILLIS_CALL_BACK_PROCESS = 100
        private const val DOWNLOAD_PRIORITY = 1000

    }

    fun getDownLoadTask(url: String, parentFile: File, fileName: String, map: Map<String, String>?): DownloadTask {

        val builder = DownloadTask.Builder(url, parentFile)

        builder.setFilename(fileName)
        // The file is not sized in advance and the server's suggested name is ignored, so the path
        // stays parentFile/fileName.
        builder.setPreAllocateLength(false)
        builder.setConnectionCount(1)
        builder.setFilenameFromResponse(false)

        // okdownload spaces progress callbacks at least 100 ms apart, and the task is given
        // priority 1000.
        builder.setMinIntervalMillisCallbackProcess(MIN_INTERVAL_MILLIS_CALL_BACK_PROCESS)
        builder.setPriority(DOWNLOAD_PRIORITY)

        // A null or empty map adds no header; entries with an empty key or value are skipped.
        if (map != null && !map.isEmpty()) {
            for ((k, v) in map) {
                if (!TextUtils.isEmpty(k) && !TextUtils.isEmpty(v)) {
                    builder.addHeader(k, v)
                }
            }
        }
        return builder.build()
    }
}
