package com.miui.personalassistant.picker.business.detail.bean

/**
 * Fields without defaults (type, appPackage, abilityCode, abilityVersion, implUniqueCode,
 * entrance) must always be supplied.
 */
data class PickerDetailQueryParamInfo(
    val type: Int,
    val appPackage: String,
    val appVersion: Int? = null,
    val abilityCode: Int,
    val abilityVersion: Int,
    val implUniqueCode: String,
    val productId: String = "",
    val mamlSize: String = "",
    val groupId: String = "",
    var isPersonalizedAdEnabled: Boolean = false,
    val entrance: Int,
    val implStyle: Int? = null,
)
