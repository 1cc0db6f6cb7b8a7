package com.miui.personalassistant.push.offlineMaml

import com.google.gson.annotations.SerializedName

/**
 * maml 下线数据
 */
data class OfflineMamlInfo(
    var notificationDes: String?,
    var notificationTitle: String?,
    var productId: String?,
    var spanX: Int?,
    var spanY: Int?,
    var type: Int?,
    var romType: String?,
    var versionList: List<String>?,
    var mamlTag: String?,
    var gadgetId: Int?,
    @SerializedName("offlineArea")
    var offlineRange: Int = -1,
    var deleteWay: String?
)
