/*
 * Pairs an app package name with the URL it is downloaded from.
 */
package com.miui.personalassistant.service.sports.entity.match

data class AppDownloadEntity(
    val appPackage: String,
    val downloadUrl: String
)
