/*
 * Download listener that records the downloaded file's path in a shared holder when the download
 * succeeds and logs any error along with the resource id; progress and cancel events are ignored.
 */
package com.miui.personalassistant.backscreen.common.update

import android.util.Log
import app.download.DownloadCallback as MtzDownloadListener
import kotlin.jvm.internal.Ref

class DownloadCallback(
    val holder: Ref.ObjectRef<String?>,
    val resId: String
) : MtzDownloadListener {
    override fun onProgress(progress: Int) {
        // 无进度回调需求
    }

    override fun onCancel() {
        // 无需处理取消逻辑
    }

    override fun onError2(e: Exception) {
        Log.e("BSUpdateExecutor", "downloadMtz: failed for $resId", e)
    }

    override fun onSuccess(mtzPath: String) {
        // Only success writes the holder, so after an error or cancel it keeps whatever value it
        // had.
        holder.element = mtzPath
    }
}
