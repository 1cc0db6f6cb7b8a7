/*
 * Result of a config operation: a status code and an error message that defaults to empty.
 */
package com.xiaomi.cloudconfigsdk.model

class ConfigResponse(
    var code: Int,
    var errorMsg: String = ""
) {

    /**
     * Codes group by hundreds: 1xx network, 2xx config and cloud, 3xx file; OK is 200.
     */
    companion object {
        // network error
        const val NETWORK_ERROR = 101

        // config通用错误
        const val DOWNLOAD = 201
        const val UNKNOWN = 202
        const val VALIDATE_ERROR = 203

        // cloud config error code
        const val OK = 200
        const val CLOUD_CONFIG_ERROR = 204
        const val CLOUD_CONFIG_NULL = 205

        // file error
        const val FILE_ERROR = 301
        const val MD5_VALIDATE_ERROR = 302


    }
}
