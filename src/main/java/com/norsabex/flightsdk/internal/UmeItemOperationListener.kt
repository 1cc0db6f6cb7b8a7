/*
 * Callback for item selection changes and edit-mode switches.
 */
package com.norsabex.flightsdk.internal

import android.view.View

interface UmeItemOperationListener {

    fun onUmeSelectChanged(view: View, isSelected: Boolean)

    fun onUmeEditModeChanged(isEdit: Boolean)
}
