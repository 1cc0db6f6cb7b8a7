/*
 * Shared map of in-flight requests, keyed by request id.
 */
package app.permission

import android.util.ArrayMap
import com.miui.personalassistant.utils.permission.PermissionRequestInfo

object PermissionRequestRegistry {
    val pendingRequests = ArrayMap<String, PermissionRequestInfo>()
}
