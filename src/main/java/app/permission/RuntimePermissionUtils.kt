/*
 * Checks two things for the fixed installed-apps permission: whether the security package declares
 * it, and whether this app holds it. Both checks return false on any exception.
 */
package app.permission

import android.content.Context
import android.content.pm.PackageManager
import android.util.Log
import androidx.core.content.ContextCompat

object RuntimePermissionUtils {

    /**
     * 判断设备是否支持运行时权限申请，判断方法为：该权限是否存在且由指定包声明
     */
    @JvmStatic
    fun isPermissionSupported(applicationContext: Context): Boolean {
        try {
            val permissionInfo = applicationContext.packageManager.getPermissionInfo(
                "com.android.permission.GET_INSTALLED_APPS", 0
            )
            // For an undeclared permission, getPermissionInfo throws NameNotFoundException, which
            // lands in the catch and yields false.
            if (permissionInfo != null && permissionInfo.packageName.equals("com.lbe.security.miui")) {
                return true
            }
        } catch (e: Exception) {
            Log.e("RuntimePermissionUtils", "isRuntimePermissionSupport", e)
        }
        return false
    }

    /**
     * 判断权限是否授予
     */
    @JvmStatic
    fun isPermissionGranted(applicationContext: Context): Boolean {
        try {
            // Any result other than PERMISSION_GRANTED, such as a denial, returns false without
            // logging.
            return ContextCompat.checkSelfPermission(
                applicationContext,
                "com.android.permission.GET_INSTALLED_APPS"
            ) == PackageManager.PERMISSION_GRANTED
        } catch (e: Exception) {
            Log.e("RuntimePermissionUtils", "isRuntimePermissionGrant", e)
            return false
        }
    }
}
