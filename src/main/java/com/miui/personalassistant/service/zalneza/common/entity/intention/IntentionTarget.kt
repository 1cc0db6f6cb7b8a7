/*
 * Describes one target an intention points to: a unique code, expose type and implementation kind,
 * plus nested widget and MAML details.
 */
package com.miui.personalassistant.service.zalneza.common.entity.intention

import com.xiaomi.ai.soulmate.api.intent.TargetExposeType

class IntentionTarget {
    // 目标唯一标识
    var implUniqueCode: String = ""

    /**
     * Stores the raw typeNum int of TargetExposeType, not the enum, starting at TOP.
     */
    var targetExposeType = TargetExposeType.TOP.typeNum

    var implType = 1

    var widgetImplInfo: IntentionWidgetInfo = IntentionWidgetInfo()

    var mamlImplInfo: IntentionMamlInfo = IntentionMamlInfo()
}
