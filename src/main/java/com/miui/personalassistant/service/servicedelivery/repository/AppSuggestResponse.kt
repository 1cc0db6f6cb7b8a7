/*
 * Result of an app suggestion fetch: a code, a message and, on success, the entity.
 */
package com.miui.personalassistant.service.servicedelivery.repository

import com.miui.miuiwidget.servicedelivery.bean.AppSuggestEntity

class AppSuggestResponse {
    var code: Int = 0
    var message: String? = null
    var appSuggestEntity: AppSuggestEntity? = null

    companion object {
        const val SUCCESS: Int = 0
        const val SUCCESS_MSG: String = "success"
        const val UNKNOWN_ERROR: Int = -1
        const val NETWORK_ERROR: Int = 10

        /**
         * Sets only code and message; appSuggestEntity stays null until the caller assigns it. A
         * bare instance has code 0, the same value as SUCCESS.
         */
        fun createResponse(responseCode: Int, msg: String): AppSuggestResponse {
            val appSuggestResponse = AppSuggestResponse()
            appSuggestResponse.code = responseCode
            appSuggestResponse.message = msg
            return appSuggestResponse
        }
    }
}
