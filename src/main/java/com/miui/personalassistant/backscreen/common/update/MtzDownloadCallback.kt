/*
 * Connects a download to a shared holder. On success the local path is stored in resultHolder, and
 * on error only a log line is written. No path is stored on error, so the holder keeps its value.
 * Progress and completion are ignored.
 */
package com.miui.personalassistant.backscreen.common.update

import android.util.Log
import download.DownloadCallback
import kotlin.jvm.internal.Ref

/**
 * MTZ 下载回调
 */
class MtzDownloadCallback(
    private val resultHolder: Ref.ObjectRef<String?>,
    private val resourceId: String
) : DownloadCallback {

    override fun onSuccess(localPath: String) {
        resultHolder.element = localPath
    }

    override fun onError(e: Exception) {
        Log.e(TAG, "downloadMtz: failed for $resourceId", e)
    }

    override fun onProgress(progress: Int) {}
    override fun onComplete() {}

    companion object {
        /**
         * This uses the same tag as the update executor, so these logs show up under that tag.
         */
        private const val TAG = "BSUpdateExecutor"
    }
}
