/*
 * A tip text view, plus calls that show or hide it.
 */
package com.miui.personalassistant.travelservice.card

import android.widget.TextView

interface UnauthorizedTipInfo {

    val unauthorizedTipView: TextView

    fun showUnauthorizedTip()

    fun hideUnauthorizedTip()
}
