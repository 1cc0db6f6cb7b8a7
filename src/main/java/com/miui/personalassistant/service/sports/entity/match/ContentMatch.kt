/*
 * Data model for a whole sports match schedule that extends BaseLanguageBean, with every property
 * nullable and mutable.
 */
package com.miui.personalassistant.service.sports.entity.match

import com.google.gson.annotations.SerializedName
import com.miui.personalassistant.base.bean.BaseLanguageBean
import com.miui.personalassistant.service.entity.EventPriority

/**
 * Gson fills appDownloadEntityList from the JSON key downloadUrlList, not from the property name.
 */
data class ContentMatch (
    // 赛程列表
    var matchList: List<Match>?,
    // 赛事详细信息列表
    var leagueDetails: List<LeagueDetail>?,
    // 赛程列表title
    var title: SportsTitle?,
    // 是否已经关注
    var whetherWatch: Int?,
    // app下载地址Array
    @SerializedName("downloadUrlList")
    var appDownloadEntityList: List<AppDownloadEntity>?,
    // 动效优先级
    var eventPriority: EventPriority?
) : BaseLanguageBean()
