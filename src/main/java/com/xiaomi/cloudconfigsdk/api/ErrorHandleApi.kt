/*
 * Contract pairing one error code and message with a code-to-text lookup.
 */
package com.xiaomi.cloudconfigsdk.api

interface ErrorHandleApi {
    val errorCode: Int
    val errorMessage: String
    fun handle(code: Int): String
}
