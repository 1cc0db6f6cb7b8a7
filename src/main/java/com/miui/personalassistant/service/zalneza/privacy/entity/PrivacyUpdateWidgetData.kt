/*
 * Widget record of instance id, title and subtitle; every field defaults to empty.
 */
package com.miui.personalassistant.service.zalneza.privacy.entity

import androidx.annotation.Keep

@Keep
data class PrivacyUpdateWidgetData(
    var instanceId: String = "",
    var title: String = "",
    var subTitle: String = ""
)
