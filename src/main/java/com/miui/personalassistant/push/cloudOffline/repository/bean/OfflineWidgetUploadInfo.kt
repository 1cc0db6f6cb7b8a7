/*
 * Holds one widget upload record, where only implType has no default value.
 */
package com.miui.personalassistant.push.cloudOffline.repository.bean

data class OfflineWidgetUploadInfo(
    val implUniqueCode: String? = null,
    var appVersionCode: Int = 0,
    var appPackageName: String? = null,
    val implType: Int
)
