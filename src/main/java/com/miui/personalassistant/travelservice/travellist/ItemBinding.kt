package com.miui.personalassistant.travelservice.travellist

import android.view.View

/**
 * The views of one travel list row, looked up once when the row is created.
 */
interface ItemBinding {
    val root: View
}
