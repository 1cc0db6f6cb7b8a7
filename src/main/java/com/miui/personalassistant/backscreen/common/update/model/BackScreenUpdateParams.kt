package com.miui.personalassistant.backscreen.common.update.model

import com.miui.personalassistant.picker.repository.params.BasicParams

/**
 * 背屏资源更新请求参数
 */
class BackScreenUpdateParams(
    var info: Info
) : BasicParams() {

    /**
     * 背屏信息列表
     */
    data class Info(
        val backScreenInfoList: List<BackScreenInfo>
    )

    /**
     * 单个背屏信息
     */
    data class BackScreenInfo(
        val implUniqueCode: String,
        val mamlVersion: Int,
        val appPackage: String,
        val appVersion: Int
    )
}
