/*
 * Parses EditConfigContent JSON into IntentConfig or SwitchConfig with one shared Gson, and caches
 * the result in entity.
 */
package com.miui.personalassistant.picker.business.detail.bean

import com.google.gson.Gson

private val GSON = Gson()

/**
 * 将 EditConfigContent.content 解码为 entity
 */
fun EditConfigContent.decode() {
    val entityClass = when (type) {
        EditConfigContent.TYPE_INTENT_CONFIG -> IntentConfig::class.java
        EditConfigContent.TYPE_SWITCH_CONFIG -> SwitchConfig::class.java
        else -> null
    }
    // Unknown types leave entity null, so entity() calls decode() again on every access.
    if (entityClass == null) {
        return
    }
    entity = GSON.fromJson(content, entityClass)
}

/**
 * Decodes only while entity is null; for example, a "switchConfig" entry becomes a SwitchConfig
 * that later calls return.
 */
fun EditConfigContent.entity(): Any? {
    if (entity == null) {
        decode()
    }
    return entity
}
