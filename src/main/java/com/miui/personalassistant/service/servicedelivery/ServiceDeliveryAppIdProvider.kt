/*
 * Gives the service delivery app id: one id for either staging environment name, and another id
 * for every other environment.
 */
package com.miui.personalassistant.service.servicedelivery

import com.miui.personalassistant.network.util.NetworkParamsUtil

class ServiceDeliveryAppIdProvider : () -> String {
    override fun invoke(): String {
        return when (NetworkParamsUtil.getEnvironment()) {
            "net_environment_staging",
            "net_environment_staging4qa" -> "74c08421-37c7-46b1-84fe-f0c685769524"
            else -> "e8e47a39-2a06-412e-b104-1ab62e3b5d12"
        }
    }
}
