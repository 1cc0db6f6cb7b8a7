/*
 * Holds content text and deep-link, web URL and package targets, each possibly null.
 */
package com.miui.personalassistant.service.sports.entity.service

data class ServiceDescription(
    var content: String?,
    var targetDeepLink: String?,
    var targetH5Url: String?,
    var targetPackageName: String?,
    var dialogContent: String?
)
