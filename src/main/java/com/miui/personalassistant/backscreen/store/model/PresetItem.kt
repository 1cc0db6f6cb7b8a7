package com.miui.personalassistant.backscreen.store.model

import com.google.gson.annotations.SerializedName

/** 分类下的资源项 */
data class PresetItem(
    val resType: String? = null,
    @SerializedName("resId")
    val resourceId: String? = null,
    val priority: String = "0",
    val bindApp: String? = null,
    val bindAppVersion: String = "0",
    val mtzPath: String? = null,
    val appIconPath: String? = null,
    val previewLightPath: String? = null,
    val previewDarkPath: String? = null,
    val appName: Map<String, String>? = null,
    val description: Map<String, String>? = null,
)
