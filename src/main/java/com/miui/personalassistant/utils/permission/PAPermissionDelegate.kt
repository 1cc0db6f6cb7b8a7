/*
 * Runs the permission step after the overlay window's CTA stage. In the background it checks which
 * extra permissions are missing, then either requests them or tells the guide delegate that
 * everything is granted. The only permission checked is GET_INSTALLED_APPS, and only on devices
 * not flagged as low level. The request goes through RuntimePermissionManager with a callback that
 * forwards to PermissionGrantHandler when that permission is among the granted ones. afterCTA has
 * to run first, because it creates the guide delegate that onResume and the all-granted branch
 * rely on.
 */
package com.miui.personalassistant.utils.permission

import android.content.Context
import com.miui.personalassistant.core.overlay.AssistantOverlayWindow
import com.miui.personalassistant.utils.Device
import com.miui.personalassistant.utils.PALog
import com.miui.personalassistant.utils.ThreadScheduler
import grant.PermissionGrantHandler
import guide.PermissionGuideDelegate

class PAPermissionDelegate(private val window: AssistantOverlayWindow) {
    /**
     * Stays null until afterCTA, so before that onResume and the all-granted branch do nothing.
     */
    private var guideDelegate: PermissionGuideDelegate? = null

    /**
     * Forwards a grant only when the watched permission is non-null and present in the granted
     * list; a null granted list or a null permission reports nothing.
     */
    class PermissionGrantCallbackImpl(
        private val context: Context,
        private val permission: String?
    ) : RuntimePermissionGrantCallback {

        override fun onRuntimePermissionGranted(
            permissions: Array<out String>?,
            grantedPermissions: MutableList<String>?
        ) {
            if (
                grantedPermissions != null &&
                permission != null &&
                grantedPermissions.contains(permission)
            ) {
                PermissionGrantHandler.handleGranted(context, 1)
            }

        }
    }

    private fun initGuideDelegate() {
        if (guideDelegate == null) {
            guideDelegate = PermissionGuideDelegate(window)
        }
    }

    /**
     * Maps each missing permission to its description; LinkedHashMap keeps insertion order, so the
     * two lists built from it later line up index by index. An empty map means nothing is missing.
     */
    private fun getNotGrantedPermission(context: Context): Map<String, String> {
        val permissions: MutableMap<String, String> = LinkedHashMap()
        // Low-level devices skip the check entirely, so the map stays empty and the flow goes
        // straight to the all-granted branch.
        if (!Device.IS_LOW_LEVEL_DEVICE) {
            if (!RuntimePermissionManager.checkPermissionForSecurity(
                    context,
                    "com.android.permission.GET_INSTALLED_APPS"
                )
            ) {
                permissions["com.android.permission.GET_INSTALLED_APPS"] =
                    RuntimePermissions.getInstalledAppsPermissionDescription(context.applicationContext)
                PALog.i(TAG, "try request get-apps permission !")
            }
        }
        return permissions
    }

    /**
     * 一次性申请所有权限
     */
    private fun tryCheckOrRequestAllPermissions(context: Context) {
        val applicationContext = context.applicationContext
        ThreadScheduler.runInBackground { getNotGrantedPermission(applicationContext) }.post { map ->
            if (!map.isNullOrEmpty()) {
                val permissions = mutableListOf<String>()
                val descriptions = mutableListOf<String>()
                // Splitting the entries into two lists keeps the i-th description paired with the
                // i-th permission.
                for (entry in map.entries) {
                    val permission = entry.key
                    val description = entry.value
                    permissions.add(permission)
                    descriptions.add(description)
                }
                tryRequestPermission(applicationContext, permissions, descriptions)
            } else {
                PALog.i(TAG, "all permissions are granted !")
                guideDelegate?.onPermissionGranted()
            }
        }
    }

    private fun tryRequestPermission(
        context: Context,
        permissions: List<String>,
        descriptions: List<String?>
    ) {
        // Only GET_INSTALLED_APPS is watched; if it is not in the request, the callback gets null
        // and never forwards a grant.
        val incPermission =
            if (permissions.contains("com.android.permission.GET_INSTALLED_APPS")) {
                "com.android.permission.GET_INSTALLED_APPS"
            } else {
                null
            }
        // Passes two package names, the permission and description arrays and false for the
        // boolean argument; the grant result comes back through the callback.
        RuntimePermissionManager.tryCheckOrRequestPermissions(
            context,
            arrayOf("com.lbe.security.miui", "android"),
            permissions.toTypedArray(),
            descriptions.toTypedArray(),
            false,
            PermissionGrantCallbackImpl(context, incPermission)
        )
    }

    fun afterCTA() {
        initGuideDelegate()
        // The overlay window itself serves as the Context.
        tryCheckOrRequestAllPermissions(window)
    }

    /**
     * On a resume before the grant, the delegate is only marked granted when
     * isShowMiuiAppsPermission returns true, without calling onPermissionGranted; a later resume
     * then takes the else branch and calls it.
     */
    fun onResume() {
        guideDelegate?.let {
            if (!it.isGranted) {
                if (it.isShowMiuiAppsPermission()) {
                    it.isGranted = true
                }
            } else {
                it.onPermissionGranted()
            }
        }
    }

    companion object {
        private const val TAG = "PAPermissionDelegate"
    }
}
