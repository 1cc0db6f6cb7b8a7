/*
 * Decides whether the installed-apps permission still has to be requested, and starts that request
 * through PermissionManager. The outcome is passed to a consumer supplied by the caller. One
 * PermissionResultCallback is created lazily and reused. Each request replaces that callback's
 * consumer, so results from any pending request go to the most recent consumer. Failures in either
 * path are logged and not rethrown.
 */
package app.permission.installed

import android.content.Context
import android.text.TextUtils
import android.util.Log
import androidx.core.util.Consumer
import app.permission.PermissionCallback
import app.permission.PermissionManager
import app.permission.RuntimePermissionUtils
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.bean.PermissionGrantResult
import java.util.ArrayList

class InstalledPackagesPermissionController(@JvmField val context: Context) : PermissionController {
    @JvmField
    var callback: PermissionResultCallback? = null

    inner class PermissionResultCallback : PermissionCallback {
        @JvmField
        var consumer: Consumer<PermissionGrantResult>? = null
        /**
         * A null consumer drops the result. Otherwise the permissions and grant results are
         * wrapped together unchanged.
         */
        override fun onResult(permissions: Array<String>?, grantResults: ArrayList<*>?) {
            if (consumer != null) {
                consumer!!.accept(PermissionGrantResult(permissions, grantResults))
            }
        }
    }

    override fun isPermissionRequired(): Boolean {
        try {
            if (TextUtils.isEmpty(GET_INSTALLED_APPS)) {
                throw IllegalArgumentException("permission must not be empty")
            }
            val runtimeRequestSupported = RuntimePermissionUtils.isPermissionSupported(context)
            Log.i("RuntimePermissionManager", "isRuntimeRequestSupport: $runtimeRequestSupported")
            // When runtime requests are unsupported, the permission is always reported as
            // required.
            if (!runtimeRequestSupported) {
                return true
            }
            return !RuntimePermissionUtils.isPermissionGranted(context)
        } catch (e: Exception) {
            Log.e(TAG, "isPermissionRequired failed", e)
            return false
        }
    }

    override fun requestPermissionForGetInstalledApps(consumer: Consumer<PermissionGrantResult>?, isFilter: Boolean) {
        try {
            // Created once and kept in the field, so repeated requests share the same callback
            // object.
            if (callback == null) {
                callback = PermissionResultCallback()
            }
            callback!!.consumer = consumer
            // The single permission and its description string from resources are passed as
            // parallel one-element arrays.
            PermissionManager.requestPermissionsWithDefaultPackage(this.context, arrayOf(GET_INSTALLED_APPS), arrayOf(context.getString(R.string.pa_get_installed_app_permission_description)), isFilter, callback!!)
        } catch (e: Exception) {
            Log.e(TAG, "toRequestPermissionForGetInstalledApps", e)
        }
    }

    /**
     * A null list counts as not granted. Otherwise the result is true only if the exact permission
     * string is in the list.
     */
    override fun hasInstalledAppsPermission(list: List<String>?): Boolean {
        return list?.contains(GET_INSTALLED_APPS) ?: false
    }

    companion object {
        private const val GET_INSTALLED_APPS = "com.android.permission.GET_INSTALLED_APPS"
        private const val TAG = "InstalledPackagesPermissionController"
    }
}
