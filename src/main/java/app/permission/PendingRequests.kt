/*
 * Shared map of pending permission requests, keyed by request id.
 */
package app.permission

import android.util.ArrayMap
import com.miui.personalassistant.utils.permission.PermissionRequestInfo

object PendingRequests {
    @JvmField
    val pendingRequests = ArrayMap<String, PermissionRequestInfo>()
}
