/*
 * Receives the requested permissions and those granted; either may be null.
 */
package com.miui.personalassistant.utils.permission

/**
 * 权限授权回调
 */
interface RuntimePermissionGrantCallback {
    fun onRuntimePermissionGranted(
        permissions: Array<out String>?,
        grantedPermissions: MutableList<String>?
    )
}
