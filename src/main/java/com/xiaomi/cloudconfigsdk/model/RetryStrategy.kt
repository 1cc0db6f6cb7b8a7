/*
 * Holds a retry flag and a LongArray of waits, defaulting to 5000L and 10000L.
 */
package com.xiaomi.cloudconfigsdk.model

data class RetryStrategy constructor(
    val needRetry: Boolean = false,
    val retryTime: LongArray = longArrayOf(5000L, 10000L)
)
