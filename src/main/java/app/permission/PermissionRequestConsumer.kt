/*
 * Turns a permission-to-description map into a single permission request against the security
 * package and the android package. An empty map is only logged.
 */
package app.permission

import android.content.Context
import android.util.Log
import androidx.core.util.Consumer

class PermissionRequestConsumer(
    val permissionDelegate: PermissionDelegate,
    val context: Context
) : Consumer<Map<String, String>> {

    override fun accept(result: Map<String, String>) {
        if (result.isNullOrEmpty()) {
            Log.i("PAPermissionDelegate", "all permissions are granted !")
        } else {
            val permissions: MutableList<String> = ArrayList<String>()
            val permissionDescriptions: MutableList<String> = ArrayList<String>()
            // Filling both lists in one pass keeps each permission at the same index as its
            // description.
            for ((key, value) in result) {
                permissions.add(key)
                permissionDescriptions.add(value)
            }

            val packages = arrayOf("com.lbe.security.miui", "android")
            val permissionList = permissions.toTypedArray()
            val descriptionList = permissionDescriptions.toTypedArray()
            // The callback watches the installed-apps permission only when the request includes
            // it. Otherwise it gets null and never starts the upload.
            val requestType = if (permissions.contains("com.android.permission.GET_INSTALLED_APPS")) {
                "com.android.permission.GET_INSTALLED_APPS"
            } else null

            PermissionManager.requestPermissions(
                context,
                packages,
                permissionList,
                descriptionList,
                false,
                PermissionDelegate.InstalledAppsGrantCallback(context, requestType)
            )
        }
    }
}
