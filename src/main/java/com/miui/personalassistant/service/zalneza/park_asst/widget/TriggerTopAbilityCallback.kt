/*
 * Once a top ability trigger succeeds, reads the numeric result as a widget id and redraws only
 * that widget. A failure does nothing.
 */
package com.miui.personalassistant.service.zalneza.park_asst.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import com.miui.personalassistant.service.zalneza.anniversary.widget.AnniversaryLogHelper
import zalneza.mitetro.DataCallback

/**
 * 触发顶部能力的回调实现
 */
class TriggerTopAbilityCallback(
    private val provider: SmallMiteTroWidgetProvider,
    private val context: Context
) : DataCallback<Any> {
    
    override fun onSuccess(result: Any) {
        // The result must be a Number; for example, 42 redraws widget 42.
        val miteTroTripId = (result as Number).toInt()
        val widgetIds = intArrayOf(miteTroTripId)
        AnniversaryLogHelper.log(miteTroTripId, "triggerTopAbility init onSuccess widgetId=", provider.logTag)
        provider.updateRemoteViews(context, AppWidgetManager.getInstance(context), widgetIds)
    }
    
    override fun onFailure() {
        // 空实现
    }
}
