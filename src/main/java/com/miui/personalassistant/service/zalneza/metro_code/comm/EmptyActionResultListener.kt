package com.miui.personalassistant.service.zalneza.metro_code.comm

import com.miui.personalassistant.service.zalneza.ability.VoiceAssistantAbility

/**
 * 空实现，用于意图的回调参数
 */
class EmptyActionResultListener : VoiceAssistantAbility.IActionResultListener
