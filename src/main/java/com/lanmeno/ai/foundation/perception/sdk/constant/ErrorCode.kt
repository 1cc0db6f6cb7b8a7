/*
 * Maps each failure kind to a fixed negative integer code and a Chinese message, grouped under the
 * Constant object. Each constant overrides toMessage in its own body, so one enum value carries
 * both its code and its text.
 */
package com.lanmeno.ai.foundation.perception.sdk.constant

object Constant {

    /**
     * errorCode is the numeric value callers see. The enum ordinal follows declaration order, not
     * this number; for example, -32102 is declared before -32100.
     */
    enum class ErrorCode(val errorCode: Int) {
        ATOMIC_NOT_SUPPORT(-32001) {
            override fun toMessage(): String {
                return "原子能力不支持"
            }
        },
        SCHEMA_NOT_SUPPORT(-32002) {
            override fun toMessage(): String {
                return "垂域不支持"
            }
        },
        WRONG_PARAMS(-32003) {
            override fun toMessage(): String {
                return "参数错误"
            }
        },
        SERVICE_NOT_READY(-32004) {
            override fun toMessage(): String {
                return "服务未就绪"
            }
        },
        NOT_SUPPORT_SYNC(-32005) {
            override fun toMessage(): String{
                return "不支持同步获取"
            }
        },
        REPEAT_LISTEN(-32102) {
            override fun toMessage(): String{
                return "重复监听"
            }
        },
        UNKNOWN_ERROR(-32100) {
            override fun toMessage(): String {
                return "未知错误"
            }
        },
        SERVICE_ERROR(-32101) {
            override fun toMessage(): String {
                return "服务错误"
            }
        };

        abstract fun toMessage(): String
    }
}
