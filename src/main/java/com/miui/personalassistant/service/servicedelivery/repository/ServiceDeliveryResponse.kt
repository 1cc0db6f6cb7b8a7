/*
 * Holds a result code, a message and an optional ServiceDeliveryEntity. The companion's factories
 * set only code and message and leave the entity null.
 */
package com.miui.personalassistant.service.servicedelivery.repository

import com.miui.miuiwidget.servicedelivery.bean.ServiceDeliveryEntity

/**
 * 服务智能投送数据
 *
 */
class ServiceDeliveryResponse {
    var code = 0
    var message: String? = null
    var serviceDelivery: ServiceDeliveryEntity? = null

    companion object {
        //网络请求返回码成功
        const val SUCCESS = 0

        //网络请求缓存
        const val CANCEL_BY_LOCAL_DIRECT_REFRESH = 200

        const val TIME_OUT = 300
        const val UNKNOWN_ERROR = -1

        fun createSuccessResponse(): ServiceDeliveryResponse {
            val response = ServiceDeliveryResponse()
            response.code = SUCCESS
            response.message = "success"
            return response
        }

        /**
         * Any int is accepted as the code, not only the companion constants.
         */
        fun createResponse(code: Int, msg: String): ServiceDeliveryResponse {
            val response = ServiceDeliveryResponse()
            response.code = code
            response.message = msg
            return response
        }
    }
}
