/*
 * Receives progress, error, cancellation and success events from one download.
 */
package app.download

interface DownloadCallback {
    fun onProgress(percent: Int)
    fun onError2(e: Exception)
    //取消下载
    fun onCancel()
    fun onSuccess(path: String)
}
