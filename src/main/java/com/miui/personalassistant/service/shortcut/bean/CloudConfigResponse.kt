package com.miui.personalassistant.service.shortcut.bean

/**
 * Cloud response that wraps the shortcut config
 */
data class CloudConfigResponse(
    val whetherChange: Int?,
    val configVersion: String?,
    val configV2: CloudJsonConfig
)
