/*
 * Forwards a permission result to the wrapped callback, then removes the request's entry from
 * PendingRequests.pendingRequests. A null callback is only logged, and an unset requestId makes
 * the removal step throw, which the catch logs.
 */
package app.permission

import android.util.Log

class GrantCallbackWrapper : PermissionCallback {

    lateinit var requestId: String
    var callback: PermissionCallback? = null

    override fun onResult(permissions: Array<out String?>?, grantedPermissions: java.util.ArrayList<String?>?) {
        if (callback == null) {
            Log.w("RuntimePermissionGrantCallbackWrapper", "onRuntimePermissionGranted: callback == null")
        } else {
            callback!!.onResult(permissions, grantedPermissions)
        }

        try {
            val requests = PendingRequests.pendingRequests
            val info = requests[requestId]
            if (info == null) {
                requests.remove(requestId)
            } else {
                // The two-argument remove deletes the entry only while it still maps to info.
                requests.remove(requestId, info)
            }
        } catch (e: Exception) {
            Log.e("RuntimePermissionLocal", "remove", e)
        }
    }
}
