/*
 * A Runnable that looks up every sports widget id currently bound to SportsWidgetProvider. It then
 * posts a SportsWidgetBroadcaster for those ids to TaskScheduler, using the context of the
 * listener it was built with.
 */
package com.miui.personalassistant.service.sports.widget

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import app.task2.TaskScheduler

public class WidgetRefreshTask(private val listener: OnSportsRelativePackageChangeListener) : Runnable {
    override fun run() {
        val context = listener.context
        val appWidgetManager = AppWidgetManager.getInstance(context)
        // The component is built from the provider's class name and the listener's context
        // package, which covers only this provider's widgets.
        val appWidgetIds = appWidgetManager.getAppWidgetIds(ComponentName(context, SportsWidgetProvider::class.java.name))
        TaskScheduler.post(SportsWidgetBroadcaster(context, appWidgetIds!!))
    }
}
