/*
 * Reads the package name and version code through the held Context and its PackageManager.
 */
package com.xiaomi.cloudconfigsdk.util

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.annotation.RequiresApi

/**
 * <pre>
 *     desc   :PackageManager中获取的部分属性
 * </pre>
 */
class PackageUtil (context: Context) : PackageApi {

    var context: Context

    init {
        this.context = context
    }

    override fun getPackageName(): String {
        return context.packageName
    }

    /**
     * longVersionCode exists only from API 28, hence the P requirement; flags 0 requests basic
     * package info only.
     */
    @RequiresApi(Build.VERSION_CODES.P)
    @Throws(PackageManager.NameNotFoundException::class)
    override fun getVersionCode(): Long {
        return context.packageManager.getPackageInfo(context.packageName, 0).longVersionCode
    }

}
