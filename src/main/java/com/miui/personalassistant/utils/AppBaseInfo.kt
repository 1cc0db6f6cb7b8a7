/*
 * Holds basic metadata about an installed app in mutable JVM fields; the secondary constructors
 * store an empty string when given a null package or app name.
 */
package com.miui.personalassistant.utils

import kotlin.jvm.JvmField

open class AppBaseInfo {

    @JvmField
    var firstInstallTime: Long = 0L

    @JvmField
    var lastUpdateTime: Long = 0L

    @JvmField
    var versionCode: Int = 0

    @JvmField
    var packageName: String? = ""

    @JvmField
    var versionName = ""

    @JvmField
    var appName: String? = ""

    constructor()
    constructor(packageName: String?) {
        this.packageName = packageName.orEmpty()
    }

    constructor(packageName: String?, appName: String?) {
        this.packageName = packageName.orEmpty()
        this.appName = appName.orEmpty()
    }
}
