/*
 * Shared click timestamps that every DebouncedClickListener reads and writes.
 */
package com.miui.personalassistant.picker.util

object ClickDebounceState {
    val clickTimeByViewId = mutableMapOf<Int, Long?>()
    var lastClickTime: Long? = null
}
