package com.miui.personalassistant.picker.business.list.bean

/**
 * Package, version and install information of an app.
 *
 * @property packageName [String]
 * @property versionCode [Long]
 * @property firstInstallTime [Long]
 * @property originVersionCode [Long]
 */
class AppInfo(
    val packageName: String,
    val versionCode: Long,
    val firstInstallTime: Long,
    val originVersionCode: Long
)
