/*
 * Data holder for one cloud config entry: a function, a package and its version, a server-allowed
 * flag and an SDK version, each with a default.
 */
package com.miui.personalassistant.service.zalneza.setting.entity

import androidx.annotation.Keep

@Keep
data class FunctionCloudConfigItem(val function: String = "",
                                   val pkgName: String = "",
                                   val pkgVersion: Int = 0,
                                   val isServerAllowed: Boolean = false,
                                   val zalnezaSDKVersion: Int = 0)
