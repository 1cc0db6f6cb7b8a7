/*
 * Bundles an implementing app's name, icons, previews, description, downloadable package size and
 * version requirements in one value.
 */
package com.miui.personalassistant.backscreen.detail.model

/**
 * Every property has a default, so calling the constructor with no arguments gives null for each
 * text field and zero for each number.
 */
data class BackScreenImplInfo(
    val appName: String? = null,
    val appIcon: String? = null,
    val darkAppIcon: String? = null,
    val mtzDownloadUrl: String? = null,
    val mtzSizeInKb: Long = 0,
    val mamlVersion: Int = 0,
    val description: String? = null,
    val lightIconUrl: String? = null,
    val darkIconUrl: String? = null,
    val lightPreviewUrl: String? = null,
    val darkPreviewUrl: String? = null,
    val faceRecognition: Int = 0,
    val ctaType: Int = 0,
    val minAppVersionCode: Int = 0
)
