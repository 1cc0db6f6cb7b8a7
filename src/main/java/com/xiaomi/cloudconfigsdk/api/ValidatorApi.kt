/*
 * Contract returning whether a key, value and keySign pass validation.
 */
package com.xiaomi.cloudconfigsdk.api

interface ValidatorApi {
    fun validate(key: String, value: String, keySign: Int): Boolean
}
