/*
 * Names a widget by its app package and provider name, both empty by default.
 */
package com.miui.personalassistant.service.zalneza.common.entity.intention

data class IntentionWidgetInfo(
    var appPackage:String = "",
    var widgetProviderName:String = ""
)
