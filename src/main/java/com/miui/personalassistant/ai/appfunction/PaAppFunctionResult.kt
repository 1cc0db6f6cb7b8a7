package com.miui.personalassistant.ai.appfunction

import androidx.appfunctions.AppFunctionSerializable

/**
 * 名称: PaAppFunctionResult
 * 描述: App Functions 通用返回结构
 */
@AppFunctionSerializable
data class PaAppFunctionResult(
    /** 执行是否成功 */
    val success: Boolean,
    /** 执行结果 JSON 字符串 */
    val resultJson: String,
)
