/*
 * Forwards a permission result to an inner callback, then drops the matching entry from
 * PermissionRequestRegistry, so each result clears its pending request whether or not a callback
 * was set.
 */
package app.permission

import android.util.Log
import java.util.ArrayList

/**
 * 权限回调包装类
 *
 */
class PermissionCallbackWrapper : PermissionCallback {

    /**
     * Must be assigned before onResult runs; reading it unset throws, and that happens after the
     * inner callback has already been invoked.
     */
    lateinit var requestId: String
    var callback: PermissionCallback? = null

    override fun onResult(
        permissions: Array<out String?>?,
        grantedList: ArrayList<String?>?
    ) {
        val callback = this.callback
        if (callback == null){
            Log.w("RuntimePermissionGrantCallbackWrapper",
                "onRuntimePermissionGranted: callback == null"
            )
        }else{
            callback.onResult(permissions, grantedList)

        }
        val pendingRequests = PermissionRequestRegistry.pendingRequests
        val id = requestId
        // Removal errors are logged, not rethrown.
        try {
            val requests = PermissionRequestRegistry.pendingRequests
            val PermissionRequestInfo = requests[id]
            if (PermissionRequestInfo == null) {
                requests.remove(id)
            }
            else {
                requests.remove(id, PermissionRequestInfo)
            }
        }
        catch (e: Exception) {
            Log.e("RuntimePermissionLocal", "remove", e)
        }

    }

}
