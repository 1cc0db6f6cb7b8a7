/*
 * Error handler fixed to code 203, returning validate failed for that code and an empty string for
 * any other.
 */
package com.xiaomi.cloudconfigsdk.handle

import com.xiaomi.cloudconfigsdk.api.ErrorHandleApi

class ValidatorErrorHandle : ErrorHandleApi {
    override fun handle(code: Int): String {
        return if (code == errorCode) {
            errorMessage
        } else {
            ""
        }
    }

    override val errorCode: Int
        get() = 203
    override val errorMessage: String
        get() = "validate failed"
}
