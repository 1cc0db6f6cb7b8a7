/*
 * Maps a package name alone to a page ID and description.
 */
package com.lanmeno.ai.foundation.perception.sdk.page

import androidx.annotation.Keep

@Keep
data class PackageRule(
    val pkgName: String,
    val pageID: String,
    val pageDescription: String
)
