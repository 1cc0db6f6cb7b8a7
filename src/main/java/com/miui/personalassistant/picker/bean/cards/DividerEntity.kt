/*
 * Divider keyed by an integer type; two dividers are equal only when their types match.
 */
package com.miui.personalassistant.picker.bean.cards

data class DividerEntity(val type: Int)
