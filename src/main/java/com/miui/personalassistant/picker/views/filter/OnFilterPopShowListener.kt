/*
 * Single-method fun interface, so callers can pass a lambda that receives a Boolean show flag.
 */
package com.miui.personalassistant.picker.views.filter

fun interface OnFilterPopShowListener {
    fun onPopShowChange(show: Boolean)
}
