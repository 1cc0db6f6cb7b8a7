package com.miui.personalassistant.travelservice.card

import android.widget.TextView

/**
 * A single text view for abnormal info, toggled with showAbnormal and hideAbnormal.
 */
interface AbnormalInfoCardView {
    val abnormalInfoView: TextView
    fun showAbnormal()
    fun hideAbnormal()
}
