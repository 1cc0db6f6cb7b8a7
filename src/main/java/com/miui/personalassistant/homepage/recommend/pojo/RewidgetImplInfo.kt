/*
 * Describes a system widget recommendation by provider name, title, description and card size.
 */
package com.miui.personalassistant.homepage.recommend.pojo

/**
 * Only widgetProviderName has no default, so other fields start empty or zero.
 */
data class RewidgetImplInfo(
    var widgetProviderName: String?,   //系统控件组件名
    var widgetTitle: String? = "",           //系统控件名
    var desc: String? = "",                  //系统控件备注信息，一句话描述
    var appWidgetWidth: Int? = 0,            //ReWidget卡片宽度
    var appWidgetHeight: Int? = 0            //ReWidget卡片高度
)
