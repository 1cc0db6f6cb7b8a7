/*
 * Pairs a type string with raw JSON content; the decode() extension parses content into the class
 * chosen by type and caches it in entity.
 */
package com.miui.personalassistant.picker.business.detail.bean

import com.google.gson.JsonElement

data class EditConfigContent(
    val type: String,             // intentConfig, switchConfig
    val content: JsonElement      // intentConfig 或 switchConfig
) {
    // 已解码数据实体
    var entity: Any? = null

    companion object {
        const val TYPE_INTENT_CONFIG = "intentConfig"
        const val TYPE_SWITCH_CONFIG = "switchConfig"
    }
}
