/*
 * Receives a sheet's height, expanded flag and integer state changes.
 */
package com.miui.personalassistant.service.travel.views

interface SheetCallback {
    fun onHeightChanged(height: Int)
    fun onExpandedChanged(expanded: Boolean)
    fun onStateChanged(state: Int)
}
