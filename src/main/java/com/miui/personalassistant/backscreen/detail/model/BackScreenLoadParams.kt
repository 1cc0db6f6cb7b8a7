package com.miui.personalassistant.backscreen.detail.model

import com.miui.personalassistant.backscreen.detail.viewmodel.BackScreenDetailViewModel

/**
 * 后屏外链详情信息的加载参数
 *
 * source：入口来源
 * resourceId: 后屏外链源数据id
 * rearscreenPath: 后屏外链源数据url
 */
data class BackScreenLoadParams(
    val source: BackScreenDetailViewModel.EntrySource,
    val resourceId: String,
    val rearscreenPath: String? = null,
    val appPackage: String? = null,
    val appNameMapJson: String? = null,
    val descriptionMapJson: String? = null,
    val previewLight: String? = null,
    val previewDark: String? = null,
    val appIcon: String? = null,
    val isPreset: Boolean = false,
    val unzipPath: String? = null,
    val bindAppVersion: Int = 0
)
