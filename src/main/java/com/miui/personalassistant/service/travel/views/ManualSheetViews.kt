/*
 * Holds the left and right icon views for an AllaDorActivity; both start null until assigned.
 */
package com.miui.personalassistant.service.travel.views

import android.widget.ImageView
import com.miui.personalassistant.service.travel.page.AllaDorActivity

internal class ManualSheetViews(val activity: AllaDorActivity) {
    var leftIcon: ImageView? = null
    var rightIcon: ImageView? = null
}
