/*
 * Carries the outcome of a service card request: a status code with a message, and optionally the
 * fetched entity and the per-entry filter results. Both factories fill in only the code and the
 * message.
 */
package com.miui.personalassistant.service.servicedelivery.repository

import com.miui.miuiwidget.servicedelivery.bean.ServiceCardEntity

class ServiceCardResponse {
    /**
     * Defaults to SUCCESS, so a response built with the bare constructor reads as successful with
     * a null message.
     */
    var code = 0
    var message: String? = null
    var serviceCardEntity: ServiceCardEntity? = null
    var cardFilterResults: List<ServiceCardFilterResult>? = null

    companion object {
        const val SUCCESS = 0
        const val UNKNOWN_ERROR = -1
        const val GET_INTENT_SERVICE_FAIL = 100

        fun createResponse(code: Int, msg: String): ServiceCardResponse {
            return ServiceCardResponse().apply {
                this.code = code
                this.message = msg
            }
        }

        fun createSuccessResponse(): ServiceCardResponse {
            return  ServiceCardResponse().apply {
                this.code = SUCCESS
                this.message = "success"
            }
        }
    }
}
