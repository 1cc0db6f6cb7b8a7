/*
 * Holds the title the scan widget shows in its title view.
 */
package com.miui.personalassistant.service.zalneza.scan.entity

import androidx.annotation.Keep

@Keep
data class ScanWidgetData(
    val title: String? = ""
)
