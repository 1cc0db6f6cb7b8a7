package com.norsabex.flightsdk.external.card

import android.view.View
import android.widget.TextView

/**
 * Title controls; the container and the icon each have a paired show and hide call.
 */
interface TravelTitleDelegate {
    fun getTitleView(): TextView

    fun getTitleRootView(): View

    fun showTitleContainer()

    fun hideTitleContainer()

    fun hideIconView()

    fun showIconView()
}
