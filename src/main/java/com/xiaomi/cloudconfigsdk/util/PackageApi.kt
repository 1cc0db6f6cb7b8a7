/*
 * Contract for an app's package name and version code; getVersionCode may throw
 * NameNotFoundException.
 */
package com.xiaomi.cloudconfigsdk.util

import android.content.pm.PackageManager

/**
 * <pre>
 *     desc   :PackageManager中获取的部分属性
 * </pre>
 */
interface PackageApi {
    fun getPackageName(): String
    @Throws(PackageManager.NameNotFoundException::class)
    fun getVersionCode(): Long

}
