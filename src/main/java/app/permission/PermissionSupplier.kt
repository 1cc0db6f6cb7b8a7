/*
 * Builds the permission-to-description map that PermissionGrantConsumer reads. The installed-apps
 * permission and its localized description are added only when DeviceUtils2 reports no permission
 * support, RuntimePermissionUtils reports runtime requests as supported, and that permission is
 * not yet granted. In every other case an empty map is returned.
 */
package app.permission

import android.content.Context
import android.text.TextUtils
import android.util.Log
import androidx.core.util.Supplier
import com.miui.personalassistant.R
import com.miui.personalassistant.utils.DeviceUtils2
import java.util.LinkedHashMap
import ai.assistant.LogStringUtils

class PermissionSupplier(
    val holder: OverlayWindowHolder,
    val context: Context?
) : Supplier<Any> {

    override fun get(): Any {
        // Context must be non-null.
        val context = this.context!!
        var isPermissionSupport = DeviceUtils2.isPermissionSupport
        val permissionMap = LinkedHashMap<String, String?>()

        if (!isPermissionSupport) {
            val context = context
            var stringBuilder = "com.android.permission.GET_INSTALLED_APPS"
            if (TextUtils.isEmpty(stringBuilder)) {
                throw IllegalArgumentException("permission must not be empty")
            }

            var isRuntimeRequestSupport =  RuntimePermissionUtils.isPermissionSupported(context )
            var message = LogStringUtils.concatWithFlag(
                "isRuntimeRequestSupport: ",
                isRuntimeRequestSupport
            )
            Log.i("RuntimePermissionManager", message)

            if (isRuntimeRequestSupport) {
                // From here the flag means supported and not yet granted.
                isRuntimeRequestSupport = RuntimePermissionUtils.isPermissionGranted(context).not()
            }

            if (isRuntimeRequestSupport) {
                val sb = context.applicationContext.getString(R.string.pa_get_installed_app_permission_description)
                permissionMap["com.android.permission.GET_INSTALLED_APPS"] = sb
                Log.i("PAPermissionDelegate", "try request get-apps permission !")
                // The LinkedHashMap keeps insertion order, which later becomes the order of the
                // request arrays.
                return permissionMap
            }
        }
        return permissionMap
    }

}
