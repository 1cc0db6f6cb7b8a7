package com.miui.personalassistant.service.zalneza.common.entity.intention

class IntentionSourceData {
    var packageName: String = ""
    /**
     * Stores the raw int of WidgetSourceType, not the enum, defaulting to INTERNAL.
     */
    var sourceTypeValue: Int = WidgetSourceType.INTERNAL.value
}
