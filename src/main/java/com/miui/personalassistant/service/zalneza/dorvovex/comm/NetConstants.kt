package com.miui.personalassistant.service.zalneza.dorvovex.comm

import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.network.util.NetworkConfigRegistry
import com.miui.personalassistant.network.util.NetworkParamsUtil

object NetConstants {

    // While the pa_local_server setting names the stand-in server, it takes the host's place, as
    // it does for the hosts of NetworkConfigRegistry.
    fun getBaseUrl(): String = NetworkConfigRegistry.localServer(PAApplication.instance)?.trimEnd('/') ?:
        when (NetworkParamsUtil.getEnvironment()) {
            "net_environment_online" -> "https://i.voice-service.example"
            "net_environment_preview" -> "https://i-preview.voice-service.example"
            "net_environment_staging","net_environment_staging4qa" -> "https://i-preview4test.voice-service.example"
            else -> "https://i.voice-service.example"
        }



    /**
     * Resolved on first access, so later environment changes do not alter it.
     */
    val DORVOVEX_REQUEST_URL by lazy { getBaseUrl() + "/personal/voiceAssistant/oauth/lingxi/dispatcher/proxy" }
}
