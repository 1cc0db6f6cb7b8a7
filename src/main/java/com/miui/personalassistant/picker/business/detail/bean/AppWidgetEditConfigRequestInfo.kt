/*
 * Identifies one supplementary implementation for an edit-config request by its type, app package,
 * ability code, implementation code and app version.
 */
package com.miui.personalassistant.picker.business.detail.bean

data class AppWidgetEditConfigRequestInfo(
    val type: Int,                         // 补充件类型
    val appPackage: String,                // 所属App pkg
    val abilityCode: String,               // 能力项Code
    val implUniqueCode: String,            // 补充件Code
    val appVersion: Int                    // App版本号
)
