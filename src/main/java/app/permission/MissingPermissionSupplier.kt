/*
 * Builds a map from permission name to user-facing description. It holds the installed-apps
 * permission only when DeviceUtils.isFoldDevice is false, the permission is declared by the
 * security package, and it is not yet granted; otherwise the map is empty. The map has the shape
 * that PermissionRequestConsumer.accept takes.
 */
package app.permission

import android.content.Context
import android.util.Log
import androidx.core.util.Supplier
import com.miui.personalassistant.R
import com.miui.personalassistant.utils.DeviceUtils

class MissingPermissionSupplier(
    val permissionDelegate: PermissionDelegate,
    val context: Context
) : Supplier<Map<String, String>> {

    override fun get(): Map<String, String> {
        val map = mutableMapOf<String, String>()
        if (!DeviceUtils.isFoldDevice) {
            val permission = "com.android.permission.GET_INSTALLED_APPS"
            require(permission.isNotEmpty()) { "permission must not be empty" }
            val isRuntimeRequestSupport =
                RuntimePermissionUtils.isPermissionSupported(context)
            Log.i("RuntimePermissionManager", "isRuntimeRequestSupport: $isRuntimeRequestSupport")
            if (isRuntimeRequestSupport) {
                val isPermissionNotAllowed =
                    !RuntimePermissionUtils.isPermissionGranted(context)
                if (isPermissionNotAllowed) {
                    // The application context is used so the description does not depend on the
                    // supplied context.
                    val value = context.applicationContext.getString(R.string.pa_get_installed_app_permission_description)
                    map[permission] = value
                    Log.i("PAPermissionDelegate", "try request get-apps permission !")
                }
            }
        }
        return map
    }
}
