/*
 * Plain holder for a deep link's URL, link, title and package name.
 */
package com.miui.personalassistant.database.entity.stock

data class DeepLink(
    var url: String?,
    var link: String?,
    var showTitle: String?,
    var packageName: String?
)
