package com.miui.personalassistant.picker.business.detail.bean

/**
 * APP 的宿主app相关信息
 */
data class PickerDetailSupperAppInfo(
    /**
     * 宿主app名
     */
    val supperAppName: String,
    /**
     * 宿主app包名
     */
    val supperAppPackage: String,
    /**
     * 宿主app图标链接
     */
    val supperAppIcon: String,
    /**
     * 宿主app的版本号
     */
    val supperAppVersion: Int,
)
