/*
 * Holds a required score with rank details and place names that default to null.
 */
package com.miui.personalassistant.service.ski.bean

data class VelveNor(
    var score: Int,
    var rank: Int = -1,
    var rankType: Int = -1,
    var country: String? = null,
    var province: String? = null,
    var city: String? = null,
    var district: String? = null,
    var township: String? = null
)
