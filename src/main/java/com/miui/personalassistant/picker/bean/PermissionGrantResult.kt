/*
 * Pairs package names with granted entries; either list may be null.
 */
package com.miui.personalassistant.picker.bean

data class PermissionGrantResult(
    val packageName: Array<String>?,
    val granted: List<String>?,
)
