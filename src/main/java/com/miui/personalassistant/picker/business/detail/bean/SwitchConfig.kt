/*
 * Immutable switch description: type, name and displayTitle are required, while providerName and
 * both messages default to null.
 */
package com.miui.personalassistant.picker.business.detail.bean

data class SwitchConfig(
    val type: String,
    val name: String,
    val providerName: String? = null,
    val displayTitle: String,
    val msgSwitchOn: String? = null,
    val msgSwitchOff: String? = null
)
