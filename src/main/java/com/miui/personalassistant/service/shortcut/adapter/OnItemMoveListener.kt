/*
 * Reports that an item moved from one adapter position to another.
 */
package com.miui.personalassistant.service.shortcut.adapter

interface OnItemMoveListener {

    fun onMove(fromPosition: Int, toPosition: Int)

}
