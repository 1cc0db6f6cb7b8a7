/*
 * Callback contract for when editing starts and when a child view's checked state changes.
 */
package com.miui.personalassistant.travelservice.item

import android.view.View

interface TravelItemOperationListener {

    fun onEditStarted()

    fun onChildStateChanged(child: View, checked: Boolean)
}
