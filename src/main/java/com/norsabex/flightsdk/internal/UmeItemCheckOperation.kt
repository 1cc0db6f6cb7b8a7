/*
 * Contract for a selectable item with edit mode and an optional operation listener.
 */
package com.norsabex.flightsdk.internal

interface UmeItemCheckOperation {

    fun selectUmeItem(isSelected: Boolean)

    fun isItemSelected(): Boolean

    fun setEditMode(isEdit: Boolean)

    fun setOperationListener(listener: UmeItemOperationListener?)
}
