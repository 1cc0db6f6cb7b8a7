/*
 * Bundles eight nullable strings for an app's icon, package, download, install and deep-link
 * details.
 */
package com.miui.personalassistant.service.sports.entity.match

data class SportsLeague(
    var appIcon: String?,
    var appPackage: String?,
    var downloadContent: String?,
    var downloadUrl: String?,
    var installContent: String?,
    var name: String?,
    var targetDeepLink: String?,
    var dialogContent: String?
)
