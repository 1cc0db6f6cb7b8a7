/*
 * Pairs a grant callback with its request id, so that delivering the result also drops the stored
 * request from RuntimePermissionLocal.
 */
package com.miui.personalassistant.utils.permission

import com.miui.personalassistant.utils.PALog

class RuntimePermissionGrantCallbackWrapper(id: String, callback: RuntimePermissionGrantCallback) : RuntimePermissionGrantCallback {
    /**
     * 请求request ID
     */
    var id: String = id

    /**
     * 授权回调
     */
    var callback: RuntimePermissionGrantCallback = callback

    override fun onRuntimePermissionGranted(permissions: Array<out String>?, grantedPermissions: MutableList<String>?) {
        if (callback == null) {
            PALog.w(
                TAG,
                "onRuntimePermissionGranted: callback == null"
            )
        } else {
            callback!!.onRuntimePermissionGranted(permissions, grantedPermissions)
        }
        // Removal runs after the inner callback returns, on every delivery; if the inner callback
        // throws, the entry stays stored.
        RuntimePermissionLocal.remove(id)
    }

    companion object {
        private const val TAG = "RuntimePermissionGrantCallbackWrapper"
    }
}
