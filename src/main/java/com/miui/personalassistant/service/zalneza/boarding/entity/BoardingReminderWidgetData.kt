/*
 * Widget state holding commute intentions, app recommendations, linked schedule events and
 * navigation; only schedule events, doneStatus and instanceId can change.
 */
package com.miui.personalassistant.service.zalneza.boarding.entity

import androidx.annotation.Keep
import com.miui.personalassistant.service.zalneza.schedule.entity.ScheduleReminderEvent

/**
 * List and navigation fields have no defaults and must be passed, though null is accepted.
 */
@Keep
data class BoardingReminderWidgetData(
    val checkGoWorkIntention: Boolean = false, // 上班意图
    val goHomeIntention: Boolean = false, // 回家意图
    val navigationAppRecs: List<AppUseInfo>?, // 出行服务类应用推荐
    var scheduleReminderEvent: List<ScheduleReminderEvent>?, // 关联的日程提醒事件
    val recommendBoardingApp: List<AppRes>?, // 专车应用推荐
    val navigation: Navigation?, // 关联导航信息
    var doneStatus: Int = 0, // 完成状态
    var instanceId: String = ""  // 卡片标识
)
