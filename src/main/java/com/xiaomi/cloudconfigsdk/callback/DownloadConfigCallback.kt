/*
 * Listener for a config task: subclasses must handle success, failure and progress, while the
 * cancel, stop and restart hooks have empty bodies.
 */
package com.xiaomi.cloudconfigsdk.callback

import com.xiaomi.cloudconfigsdk.model.ConfigTask

abstract class DownloadConfigCallback {
    abstract fun onSuccess(configTask: ConfigTask)
    abstract fun onFailed(errorCode: Int, errorMessage: String)
    abstract fun onProgress(totalLength: Long, downloadLength: Long)
    fun onCancel() {

    }

    fun onStop() {

    }

    fun onRestart() {

    }
}
