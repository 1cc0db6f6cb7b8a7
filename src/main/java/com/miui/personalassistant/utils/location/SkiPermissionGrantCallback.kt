/*
 * Grant callback that ignores the result, for requests whose grant needs no reaction.
 */
package com.miui.personalassistant.utils.location

import com.miui.personalassistant.utils.permission.RuntimePermissionGrantCallback

class SkiPermissionGrantCallback : RuntimePermissionGrantCallback {

    override fun onRuntimePermissionGranted(permissions: Array<out String>?, grantedPermissions: MutableList<String>?) {
    }

}
