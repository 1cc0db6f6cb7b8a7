/*
 * Holds one widget instance's solar-terms strings, all empty by default, with @Keep shielding them
 * from shrinking.
 */
package com.miui.personalassistant.service.zalneza.solar_terms.entity

import androidx.annotation.Keep

@Keep
data class SolarTermsWidgetData(
    var instanceId: String = "",
    var title: String = "",
    var subtitle: String = "",
    var textColor: String = "",
    var imageUrl: String = "",
    var backgroundIntent: String = ""
)
