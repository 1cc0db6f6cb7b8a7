/*
 * Starts a runtime permission request. It checks the arrays and packs them with a fresh UUID into
 * a PermissionRequestInfo, which it registers in PendingRequests and RuntimePermissionLocal. It
 * then launches RuntimePermissionProxyActivity with that info as a parcelable extra. The result
 * returns through a RuntimePermissionGrantCallbackWrapper, which hands a converted list to a
 * GrantCallbackWrapper; that wrapper calls the caller's callback and drops the pending entry.
 */
package app.permission

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import com.miui.personalassistant.utils.permission.PermissionRequestInfo
import com.miui.personalassistant.utils.permission.RuntimePermissionGrantCallback
import com.miui.personalassistant.utils.permission.RuntimePermissionGrantCallbackWrapper
import com.miui.personalassistant.utils.permission.RuntimePermissionLocal
import com.miui.personalassistant.utils.permission.RuntimePermissionProxyActivity
import java.util.UUID

object PermissionManager {

    @JvmStatic
    fun requestPermissionsWithDefaultPackage(
        context: Context,
        permissions: Array<String>,
        permissionDescriptions: Array<String>,
        forceRequest: Boolean,
        callback: PermissionCallback
    ) {
        // Supplies the security package as the single package name and passes everything else
        // through unchanged.
        val packageNames = arrayOf("com.lbe.security.miui")
        requestPermissions(
            context,
            packageNames,
            permissions,
            permissionDescriptions,
            forceRequest,
            callback
        )
    }

    @JvmStatic
    fun requestPermissions(
        context: Context,
        packageNames: Array<String>,
        permissions: Array<String>,
        permissionDescriptions: Array<String>,
        forceRequest: Boolean,
        callback: PermissionCallback
    ) {
        // Any empty array throws before anything is registered or launched. The three arrays are
        // not checked against each other's length.
        if (packageNames.size == 0) {
            throw RuntimeException("tryCheckOrRequestPermissions failed: no packageNames found")
        }
        if (permissions.size == 0) {
            throw RuntimeException("tryCheckOrRequestPermissions failed: no permissions found")
        }
        if (permissionDescriptions.size == 0) {
            throw RuntimeException("tryCheckOrRequestPermissions failed: no permissionDescription found")
        }

        // The same UUID string keys the pending map and the wrapper, so removal on result matches
        // this entry.
        val requestId: String = UUID.randomUUID().toString()
        val permissionRequestInfo = PermissionRequestInfo()
        permissionRequestInfo.id = requestId
        permissionRequestInfo.packageNames = packageNames
        permissionRequestInfo.permissions = permissions
        permissionRequestInfo.permissionDescription = permissionDescriptions
        permissionRequestInfo.needUserToSetting = forceRequest

        val grantCallbackWrapper = GrantCallbackWrapper()
        grantCallbackWrapper.requestId = requestId
        grantCallbackWrapper.callback = callback
        // The proxy activity finds the request's callback in RuntimePermissionLocal.
        permissionRequestInfo.callback = RuntimePermissionGrantCallbackWrapper(requestId, object : RuntimePermissionGrantCallback {
            override fun onRuntimePermissionGranted(permissions: Array<out String>?, grantedPermissions: MutableList<String>?) {
                // Copies the mutable list into a new ArrayList to fit PermissionCallback's
                // parameter type; a null list stays null.
                grantCallbackWrapper.onResult(permissions, grantedPermissions?.let { ArrayList<String?>(it) })
            }
        })

        val requestId4Map = requestId
        val requests = PendingRequests.pendingRequests
        if (TextUtils.isEmpty(requestId4Map)) {
            permissionRequestInfo.id = UUID.randomUUID().toString()
        }
        // putIfAbsent keeps any existing entry under the same id instead of overwriting it.
        requests.putIfAbsent(permissionRequestInfo.id, permissionRequestInfo)
        RuntimePermissionLocal.put(permissionRequestInfo)

        try {
            val bundle = Bundle()
            bundle.putParcelable("extraRequestInfo", permissionRequestInfo)
            val intent = Intent()
            intent.setClass(context, RuntimePermissionProxyActivity::class.java)
            // NEW_TASK lets a non-activity context start the activity. Together with CLEAR_TASK,
            // it clears any existing task for that activity first.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            intent.putExtras(bundle)
            context.startActivity(intent)
        } catch (e: Exception) {
            // A failed launch is only logged: the request stays registered and no callback runs.
            Log.e("RuntimePermissionManager", "gotoPermissionProxyActivity", e)
        }
    }
}
