/*
 * Reports whether a package is installed. It rejects malformed names before asking PackageManager
 * and turns any failure into false.
 */
package com.miui.personalassistant.service.zalneza.common.util

import android.content.Context

import java.util.regex.Pattern

import logging.AiRecoLogger

object AppInstallChecker {

    fun isAppInstalled(context: Context, pkgName: String): Boolean {
        // 包名合法性校验
        val isLegalPackage = try {
            // Names must be dot-separated segments that each start with a letter: "com.app_1"
            // passes, while "1com.app" and "com..app" fail.
            Pattern.compile("[a-zA-Z]+[0-9a-zA-Z_]*(\\.[a-zA-Z]+[0-9a-zA-Z_]*)*")
                .matcher(pkgName)
                .matches()
        } catch (th: Exception) {
            AiRecoLogger.error("AppUtils", "isLegalPackage failed: ${th.message}")
            false
        }
        if (!isLegalPackage) {
            AiRecoLogger.error("AppUtils", "isAppInstalled failed: pkgName is illegal -> $pkgName")
            return false
        }

        return try {
            // A package that is not installed makes getPackageInfo throw NameNotFoundException,
            // which is caught below and returned as false.
            context.packageManager.getPackageInfo(pkgName, 0) != null
        } catch (e: Exception) {
            AiRecoLogger.error("AppUtils", "isAppInstalled failed: ${e.message}")
            false
        }
    }
}
