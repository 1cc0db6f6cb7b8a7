package com.xiaomi.cloudconfigsdk.api

/**
 * Download task management interface, for operating a single download task.
 */
interface CallApi {
    /**
     * cancel this download task permanently.
     */
    fun cancel()

    /**
     * be paused,can be resume.
     */
    fun stop()

    /**
     * be recovered from paused.
     */
    fun restart()

    /**
     * execute download.
     */
    fun download()
}
