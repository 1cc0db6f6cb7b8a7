/*
 * Carries the parameters of one picker detail query. The primary constructor builds ordinary
 * queries, while the secondary one builds back-screen queries: it sets type, ability code and
 * version, and entrance to 0, and fills the four nullable back-screen fields, which stay null on
 * the primary path.
 */
package com.miui.personalassistant.picker.business.detail.bean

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
) {
    /** Back-screen detail requests name their resource by api key, scale, width and flip type. */
    var apiKey: Int? = null
    /**
     * These fields are declared in the class body, so data class equals, hashCode, copy and
     * toString ignore them, and two queries that differ only here compare equal.
     */
    var scaleType: Int? = null
    var width: Int? = null
    var flipType: Int? = null

    constructor(
        apiKey: Int,
        appPackage: String,
        appVersion: Int?,
        scaleType: Int,
        width: Int,
        implUniqueCode: String,
        flipType: Int,
    ) : this(
        type = 0,
        appPackage = appPackage,
        appVersion = appVersion,
        abilityCode = 0,
        abilityVersion = 0,
        implUniqueCode = implUniqueCode,
        entrance = 0,
    ) {
        this.apiKey = apiKey
        this.scaleType = scaleType
        this.width = width
        this.flipType = flipType
    }
}
