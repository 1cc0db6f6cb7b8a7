package com.miui.personalassistant.backscreen.store.model

import com.miui.personalassistant.backscreen.detail.model.CardSource

/** 卡包应用卡片项目信息 */
data class BackScreenCardItem(
    val resourceId: String? = null,
    val appName: String,
    val appNameMapJson: String? = null,
    val descriptionMapJson: String? = null,
    val previewLightPath: String?,
    val previewDarkPath: String?,

    /** 应用图标 */
    val appIcon: String?,

    /** 应用包名*/
    val packageName: String?,

    /** 绑定应用版本号 */
    val bindAppVersion: Int,
    val source: CardSource,

    val rearscreenPath: String? = null,

    /** 预置卡片 */
    val isPreset: Boolean = false
)
