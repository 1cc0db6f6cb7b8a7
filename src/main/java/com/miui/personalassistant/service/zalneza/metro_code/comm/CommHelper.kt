package com.miui.personalassistant.service.zalneza.metro_code.comm

import com.miui.personalassistant.service.zalneza.ability.VoiceAssistantAbility

/**
 * Marks a transit-code launch that the metro card handed to the voice assistant (the WeChat mini
 * program): MetroCodeLauncher sets a new one on VoiceAssistantAbility before dispatching, and
 * ServiceTask and the reply binder show the error toast only while one is set.
 */
class CommHelper : VoiceAssistantAbility.IActionResultListener
