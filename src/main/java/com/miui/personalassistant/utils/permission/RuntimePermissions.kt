/*
 * Holds the package names and the installed-apps permission used by permission requests, plus a
 * lookup of that permission's user-facing description from string resources.
 */
package com.miui.personalassistant.utils.permission

import android.content.Context
import com.miui.personalassistant.R

object RuntimePermissions {

    const val PACKAGE_ANDROID = "android"
    const val PACKAGE_SECURITY = "com.lbe.security.miui"
    const val PACKAGE_ASSISTANT = "com.miui.personalassistant"
    /**
     * 获取安装的app列表
     */
    const val GET_INSTALLED_APPS = "com.android.permission.GET_INSTALLED_APPS"

    fun getInstalledAppsPermissionDescription(context: Context): String {
        return context.getString(R.string.pa_get_installed_app_permission_description)
    }

}
