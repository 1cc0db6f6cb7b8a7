package download

/**
 * What a pausable MTZ download reports; [MtzDownloadManager] calls these on the thread that runs
 * the download.
 */
interface DownloadCallback {
    fun onProgress(progress: Int)
    fun onSuccess(mtzPath: String)
    fun onFailure(e: Exception)
    /** The download stopped because its task was paused; it can be resumed from where it stopped. */
    fun onPaused()
}
