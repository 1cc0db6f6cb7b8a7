/*
 * Supplies the widget host with the list factory for the sports widget, first registering a
 * listener for package changes and then building the factory from the intent's widget id and
 * update flag.
 */
package com.miui.personalassistant.service.sports.widget

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.widget.RemoteViewsService
import com.miui.personalassistant.utils.PALog
import com.miui.personalassistant.utils.PackageInstallReceiver
import com.miui.personalassistant.widgetfactory.sports.list.SportsRemoteViewsFactory

class SportsRemoteViewsService : RemoteViewsService() {
    private val TAG = "SportsRemoteViewsService"

    override fun onGetViewFactory(intent: Intent): RemoteViewsFactory {
        PALog.i(TAG, "onGetViewFactory")
        //注册包变化的监听
        PackageInstallReceiver.getInstance()
                .addListener(OnSportsRelativePackageChangeListener.create(getApplicationContext()))
        // A missing widget id falls back to 0, and a missing on_update extra falls back to true.
        return SportsRemoteViewsFactory(applicationContext,
                intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0),
                intent.getBooleanExtra("on_update", true))
    }
}
