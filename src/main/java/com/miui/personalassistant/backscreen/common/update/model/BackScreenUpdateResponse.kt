package com.miui.personalassistant.backscreen.common.update.model

/**
 * 背屏资源更新响应
 * 
 * @param backScreenImplInfos 更新的背屏实现信息列表
 */
data class BackScreenUpdateResponse(
    val backScreenImplInfos: List<BackScreenImplUpdateInfo>?
)
