/*
 * Holds a device's identity and version strings and a replaceable list of schemas that starts
 * empty.
 */
package com.lanmeno.ai.foundation.perception.sdk.specdata

import androidx.annotation.Keep

@Keep
data class Device(
    val device: String, val description: String, val versioncode: String, val version: String, var schemas: List<Schema> = emptyList()
)
