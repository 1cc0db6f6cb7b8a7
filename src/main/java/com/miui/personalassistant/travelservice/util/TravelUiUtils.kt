package com.miui.personalassistant.travelservice.util

import android.view.View
import functions.ValueFunction
import ui.ext.setOnClickAction

/**
 * View helpers of the travel pages.
 */
object TravelUiUtils {

    /** Runs [action] on a click of [view]; clicks in quick succession count once. */
    @JvmStatic
    fun setupOnClick(view: View, action: () -> Unit) {
        view.setOnClickAction(clickAction = object : ValueFunction {
            override fun invoke(viewId: Any?): Any? {
                action()
                return Unit
            }
        })
    }
}
