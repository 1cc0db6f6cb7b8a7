package com.miui.personalassistant.travelservice.card

import android.widget.TextView

/**
 * A single text view for abnormal info, toggled with show and hide.
 */
interface AbnormalInfoCardView {
    val abnormalInfoView: TextView
    fun show()
    fun hide()
}
