/*
 * Reports whether an app widget provider declares an edit configuration by reading its broadcast
 * receiver's meta-data through PackageManager and checking for one key, falling back to the
 * caller's default whenever the lookup cannot be done.
 */
package com.miui.personalassistant.picker.business.detail.utils

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log

object EditConfigUtil {

    private const val TAG = "EditConfigUtil"

    private const val META_WIDGET_EDIT_CONFIG = "widgetEditConfig"

    /**
     * 判断当前小组件是否包含编辑配置
     *
     * @param componentName 包名
     * @param clazzName 类名
     * @param defValue 默认值
     * @return true： 包含配置文件，false： 不包含配置文件
     */
    fun checkEditConfigEnabled(
        context: Context,
        componentName: String?,
        clazzName: String?,
        defValue: Boolean
    ): Boolean {
        // A ComponentName can't be formed from null or empty names, so the default is returned
        // instead of trying the lookup.
        if (componentName.isNullOrEmpty() || clazzName.isNullOrEmpty()) {
            Log.w(
                TAG,
                "checkEditConfigEnabled failed: invalid name. package: $componentName, provider: $clazzName"
            )
            return defValue
        }
        try {
            val com = ComponentName(componentName, clazzName)
            // getReceiverInfo throws NameNotFoundException when the receiver is not installed; the
            // catch below maps that to defValue.
            val info = context.packageManager.getReceiverInfo(com, PackageManager.GET_META_DATA)
            val metaInfo: Bundle? = info.metaData
            if (metaInfo == null) {
                Log.e(
                    TAG,
                    "checkEditConfigEnabled failed: metaInfo not found for package: $componentName, provider: $clazzName"
                )
                return defValue
            }
            // Only the key's presence counts. Its value is never read, so any value yields true.
            return metaInfo.containsKey(META_WIDGET_EDIT_CONFIG)
        } catch (e: Exception) {
            Log.e(TAG, "checkEditConfigEnabled err", e)
            // Any failure returns defValue, so with defValue false a false result can mean a
            // missing key or a failed lookup.
            return defValue
        }
    }
}
