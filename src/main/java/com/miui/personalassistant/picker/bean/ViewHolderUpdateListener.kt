/*
 * Callback invoked with the position of a view holder once it has been updated.
 */
package com.miui.personalassistant.picker.bean

interface ViewHolderUpdateListener {
    fun onViewHolderUpdated(position: Int)
}
