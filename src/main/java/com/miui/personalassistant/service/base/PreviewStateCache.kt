/*
 * Process-wide maps keyed by widget id; isEnabled treats a missing id as false.
 */
package com.miui.personalassistant.service.base

object PreviewStateCache {
    val enabledMap = HashMap<Int, Boolean>()
    val trackedMap = HashMap<Int, Boolean>()
    val valueMap = HashMap<Int, Int>()

    fun isEnabled(widgetId: Int): Boolean = enabledMap[widgetId] == true
}
