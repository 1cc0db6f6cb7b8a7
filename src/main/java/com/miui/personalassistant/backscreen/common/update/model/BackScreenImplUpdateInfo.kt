package com.miui.personalassistant.backscreen.common.update.model

/**
 * 背屏实现信息更新结果
 *
 * @param implUniqueCode 背屏实现唯一标识
 * @param mamlVersion Maml 版本号
 * @param mtzDownloadUrl MTZ 包下载地址
 * @param mtzSizeInKb MTZ 包大小 (KB)
 */
data class BackScreenImplUpdateInfo(
    val implUniqueCode: String,
    val mamlVersion: Int,
    val mtzDownloadUrl: String,
    val mtzSizeInKb: Long
)
