/*
 * Generic response wrapper holding a code, a message and a list of items.
 */
package com.xiaomi.cloudconfigsdk.model

data class PayLoad<T>(val code: Int, val message: String, val data: List<T>)
