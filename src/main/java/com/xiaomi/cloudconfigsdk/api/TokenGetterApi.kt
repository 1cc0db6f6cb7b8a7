/*
 * Contract for obtaining a token, plus a separate refresh operation.
 */
package com.xiaomi.cloudconfigsdk.api

interface TokenGetterApi {
    fun refreshToken(): String
    fun getToken(hasObtain: Boolean = true): String
}
