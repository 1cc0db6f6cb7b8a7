/*
 * Time span given by start and end values, both zero until set.
 */
package com.miui.personalassistant.service.zalneza.common.entity.intention

class IntentionPeriod {
    var startTime: Long = 0
    var endTime: Long  = 0
}
