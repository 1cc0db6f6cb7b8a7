package com.miui.personalassistant.service.zalneza.common.entity.intention

import com.xiaomi.ai.soulmate.api.intent.SourceType

class IntentionSourceData {
    var packageName: String = ""
    /**
     * Stores the raw int of SourceType, not the enum, defaulting to INTERNAL.
     */
    var sourceTypeValue: Int = SourceType.INTERNAL.id
}
