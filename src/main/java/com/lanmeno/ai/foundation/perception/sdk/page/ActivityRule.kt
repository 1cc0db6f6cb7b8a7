/*
 * Pairs a package and its listed activities with a page ID and description.
 */
package com.lanmeno.ai.foundation.perception.sdk.page

import androidx.annotation.Keep

@Keep
data class ActivityRule(
    val pkgName: String,
    val activity: List<String>,
    val pageID: String,
    val pageDescription: String
)
