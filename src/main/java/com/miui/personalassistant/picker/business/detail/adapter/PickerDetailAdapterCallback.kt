/*
 * Lets the detail adapter report that the item at a position has finished binding.
 */
package com.miui.personalassistant.picker.business.detail.adapter

interface PickerDetailAdapterCallback {
    fun onBindCompleted(position: Int)
}
