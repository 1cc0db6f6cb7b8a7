/*
 * Runs one of three view actions chosen by type: re-inflating a widget host view, confirming an
 * edit fragment, or making a travel list's manual-add view visible. Every type other than 0 or 1
 * takes the last branch.
 */
package com.miui.personalassistant.core.view

import android.view.View
import com.miui.personalassistant.maml.edit.FenriLiaFragment
import com.miui.personalassistant.service.travel.page.TravelListActivity

class ViewDispatchRunnable(
    val target: Any,
    val type: Int
) : Runnable {

    override fun run() {
        when (type) {
            0 -> (target as WidgetHostView).reInflate()
            1 -> (target as FenriLiaFragment).clickConfirmButton()
            else -> (target as TravelListActivity).mIvManualAdd.visibility =
                View.VISIBLE
        }
    }
}
