/*
 * Value holder whose generated equals compares product id, integer version and size text.
 */
package com.miui.personalassistant.service.zalneza.common.entity.intention

data class IntentionMamlInfo(
    var productId: String="",
    var mamlVersion: Int=0,
    var mamlSize: String=""
)
