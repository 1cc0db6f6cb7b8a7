/*
 * A mutable holder that ties a SportsWidget to its optional content, service description and item
 * description strings.
 */
package com.miui.personalassistant.service.sports.entity

import com.miui.personalassistant.service.sports.entity.match.SportsWidgetContent
import com.miui.personalassistant.service.sports.entity.service.ServiceDescription

class SportsWidgetInfo {
    var content: SportsWidgetContent? = null
    /**
     * Must be assigned before it is read, or access throws.
     */
    lateinit var widget: SportsWidget
    var description: ServiceDescription? = null
    var itemContentDescriptions: List<String>? = null
}
