package com.miui.personalassistant.service.zalneza.boarding.entity

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 *  用户使用信息
 *
 * @property pkgName 包名
 * @property lastUseTime 使用的时间戳，序列化字段名为 beginUseTimestamp
 * @property duration 使用时长
 */
@Keep
data class AppUseInfo(
    val pkgName: String,
    @SerializedName("beginUseTimestamp")
    val lastUseTime: Long,
    val duration: Int,
    val appName: String = "",
    val versionName: String = "",
    val versionCode: Int = 0
)
