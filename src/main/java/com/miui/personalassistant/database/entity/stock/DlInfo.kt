/*
 * Plain holder for display text, icon, app name and card-link strings.
 */
package com.miui.personalassistant.database.entity.stock

data class DlInfo(
    var icon: String?,
    var appName: String?,
    var display: String?,
    var miniCardLink: String?,
    var floatCardLink: String?
)
