/*
 * Carries an app's package name, version code and first install time as mutable properties.
 */
package com.miui.personalassistant.utils

class UploadAppInfo(
    var packageName: String?,
    var versionCode: Long,
    var firstInstallTime: Long
)
