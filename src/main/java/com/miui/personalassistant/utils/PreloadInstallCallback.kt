/*
 * Install observer that, once a package is installed, opens the intent it was given as the current
 * user. The INTERACT_ACROSS_USERS_FULL check runs once and is cached in
 * ReflectHelper.cachedPermissionState, where -2 means not yet checked. When the permission is
 * granted, startActivityAsUser is invoked reflectively with UserHandle.CURRENT. Otherwise, or if
 * reflection throws, a plain startActivity is used.
 */
package com.miui.personalassistant.utils

import android.content.Context
import android.content.Intent
import android.content.pm.IPackageInstallObserver2
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.UserHandle
import java.lang.reflect.Field

/**
 * 安装回调
 */
class PreloadInstallCallback(private val context: Context, private val intent: Intent? = null) : IPackageInstallObserver2.Stub() {
    /**
     * Requests for user action are ignored.
     */
    override fun onUserActionRequired(intent: Intent) {}
    /**
     * returnCode, msg and extras are not read, so the intent is opened whatever the install result
     * was.
     */
    override fun onPackageInstalled(basePackageName: String, returnCode: Int, msg: String, extras: Bundle) {
        // As in installPreloadedApp, a page opens only for a given intent.
        if (intent == null) return

        // 检查 INTERACT_ACROSS_USERS_FULL 权限, 获得后调用startActivityAsUser, 去拉起打开页面
        val hasInteractAcrossUserRequest =
            ReflectHelper.cachedPermissionState == -2
        if (hasInteractAcrossUserRequest) {
            ReflectHelper.cachedPermissionState =
                context.checkSelfPermission("android.permission.INTERACT_ACROSS_USERS_FULL")
        }
        if (ReflectHelper.cachedPermissionState == PackageManager.PERMISSION_GRANTED) {
            try {
                /**
                 * 这里需要调用带bundle参数的方法
                 */
                val bundle: Bundle? = null
                val parameterArray =
                    arrayOf(Intent::class.java, Bundle::class.java, UserHandle::class.java)
                // UserHandle.CURRENT is not public API, so it is read through reflection.
                val currentField: Field = UserHandle::class.java.getDeclaredField("CURRENT")
                currentField.isAccessible = true
                val current = currentField.get(null) as UserHandle
                val argsArray = arrayOf(intent, bundle, current)
                ReflectUtils.invokeCachedMethod<Any>(Context::class.java, context, "startActivityAsUser", Void::class.java, parameterArray, *argsArray)
            } catch (e: Exception) {
                context.startActivity(intent, null)
            }
        } else {
            context.startActivity(intent, null)
        }
    }
}
