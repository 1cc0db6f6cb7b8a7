/*
 * Plain tracking and routing text for an intention, all empty by default.
 */
package com.miui.personalassistant.service.zalneza.common.entity.intention

class IntentionExtraInfo {
    var expId: String = ""
    var traceId: String = ""

    //topic名称
    var topicName: String = ""

    // 垂类域
    var domain: String = ""
}
