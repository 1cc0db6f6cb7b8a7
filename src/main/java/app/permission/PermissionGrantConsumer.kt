/*
 * Turns a map of permission names to descriptions into a permission request. Entries are split
 * into two parallel lists in the map's iteration order. startPermissionRequest is then called with
 * a two-package list and a GrantCallback that watches only the installed-apps permission. A null
 * or empty map starts nothing and only logs.
 */
package app.permission

import android.content.Context
import android.util.Log
import androidx.core.util.Consumer

class PermissionGrantConsumer(
    val holder: OverlayWindowHolder,
    val context: Context?)
    : Consumer<Any?>{

    override fun accept(value: Any?) {
        // Any other value type, or a non-String key, throws a ClassCastException.
        val map = value as Map<*, *>?

        if (map != null && !map.isEmpty()) {
            val needPermissionList = ArrayList<String>()
            val needDescList = ArrayList<String?>()

            map.entries.forEach {
                val keyPermission = it.key as String
                val permissionRequestDesc = it.value as String?
                needPermissionList.add(keyPermission)
                needDescList.add(permissionRequestDesc)
            }

            // Context must be non-null here, but only once a request is actually made.
            val context = this.context!!

            val needProgressPermission =  if (needPermissionList.contains("com.android.permission.GET_INSTALLED_APPS")) {
                "com.android.permission.GET_INSTALLED_APPS"
            } else {
                null
            }

            PermissionRequester.startPermissionRequest(
                context,
                arrayOf("com.lbe.security.miui", "android"),
                needPermissionList.toTypedArray<String>(),
                needDescList.toTypedArray<String?>(),
                false,
                OverlayWindowHolder.GrantCallback(
                    context,
                    needProgressPermission
                )
            )
            return
        }
        Log.i("PAPermissionDelegate", "all permissions are granted !")
    }
}
