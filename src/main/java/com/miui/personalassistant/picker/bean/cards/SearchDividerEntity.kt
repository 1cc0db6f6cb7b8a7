/*
 * Immutable data holder that carries only an integer type value.
 */
package com.miui.personalassistant.picker.bean.cards

data class SearchDividerEntity(
    val type: Int,
)
