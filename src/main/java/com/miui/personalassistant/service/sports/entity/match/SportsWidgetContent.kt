/*
 * Combines an optional button, event priority, match list, title and integer flag into one payload
 * extending BaseLanguageBean.
 */
package com.miui.personalassistant.service.sports.entity.match

import com.miui.personalassistant.base.bean.BaseLanguageBean
import com.miui.personalassistant.service.entity.EventPriority

data class SportsWidgetContent(
    var button: SportsButton?,
    var eventPriority: EventPriority?,
    var matchList: List<Match>?,
    var title: SportsTitle?,
    var whetherWatch: Int?
) : BaseLanguageBean()
