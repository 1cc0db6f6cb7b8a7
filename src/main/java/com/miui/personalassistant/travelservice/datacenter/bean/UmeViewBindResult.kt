package com.miui.personalassistant.travelservice.datacenter.bean

/**
 * 代表一个 ume view 触发绑定成功或已经绑定时，其相应的两个 UME id，
 * 其中 secCardBindUmeDataCardId 没有绑定时可能为 null。
 */
data class UmeViewBindResult(
    val mainCardBindUmeDataCardId: String?,
    val secCardBindUmeDataCardId: String?
)
