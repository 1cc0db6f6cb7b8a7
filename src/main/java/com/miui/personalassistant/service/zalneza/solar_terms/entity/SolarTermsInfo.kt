/*
 * Carries solar-terms display strings, each empty by default, with @Keep stopping shrinking tools
 * from renaming its snake_case fields.
 */
package com.miui.personalassistant.service.zalneza.solar_terms.entity

import androidx.annotation.Keep

@Keep
data class SolarTermsInfo(
    var title: String = "",
    var sub_title: String = "",
    var text_color: String = "",
    var bg_img_2x2: String = "",
    var intent: String = ""
)
