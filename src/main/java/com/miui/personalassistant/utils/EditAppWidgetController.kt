/*
 * Hosts one app widget for an editing screen. It allocates a widget id from a host created on
 * first use, binds the provider with the edit options, builds the host view, and later pushes new
 * options to the same id. The instance fields hold the current id (-1 when there is none), its
 * provider and the cached host and manager. startListening and stopListening bracket host
 * callbacks, and onRelease stops listening and frees the id. Host and manager failures are logged
 * and turned into -1, false or null.
 */
package com.miui.personalassistant.utils

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import android.content.Context
import android.os.Bundle
import android.view.View
import com.miui.personalassistant.widget.iteminfo.AppWidgetItemInfo
import widgethost.WidgetHost

class EditAppWidgetController {

    companion object {
        /**
         * The host id passed to every WidgetHost this class creates.
         */
        private const val APP_WIDGET_RESET_ID = 2100
    }

    private val TAG = "EditAppWidgetController"

    /**
     * -1 means no id is allocated, and onRelease and updateAppWidgetOptions both check for it.
     */
    private var mAppWidgetId: Int = -1
    private var mAppWidgetHost: WidgetHost? = null
    private var mAppWidgetManager: AppWidgetManager? = null
    private var mProvider: ComponentName? = null

    /**
     * Returns the same -1 sentinel on failure, which createAppWidgetView tests for.
     */
    private fun allocateAppWidgetId(context: Context): Int {
        return try {
            obtainAppWidgetHost(context).allocateAppWidgetId()
        } catch (e: Exception) {
            PALog.e(TAG, "allocateAppWidgetId err", e)
            -1
        }
    }

    private fun bindAppWidgetId(
        context: Context,
        info: AppWidgetProviderInfo,
        bundle: Bundle,
        appWidgetId: Int
    ): Boolean {
        return try {
            // bindAppWidgetIdIfAllowed returns false when this app may not bind the provider, and
            // the exception path also maps to false.
            obtainAppWidgetManager(context).bindAppWidgetIdIfAllowed(
                appWidgetId, info.profile, info.provider, bundle
            )
        } catch (e: Exception) {
            PALog.e(TAG, "allocAndBindWidgetId exception happen: ", e)
            false
        }
    }

    /**
     * The host is created on the first call and cached. Later calls reuse it whatever context they
     * pass.
     */
    private fun obtainAppWidgetHost(context: Context): WidgetHost {
        if (mAppWidgetHost == null) {
            mAppWidgetHost = WidgetHost(
                context, APP_WIDGET_RESET_ID
            )
        }
        return mAppWidgetHost!!
    }

    private fun obtainAppWidgetManager(context: Context): AppWidgetManager {
        if (mAppWidgetManager == null) {
            // The manager is fetched with the application context, not with the context passed in.
            mAppWidgetManager = AppWidgetManager.getInstance(context.applicationContext)
        }
        return mAppWidgetManager!!
    }

    /**
     * For example, options {k=v} become {widgetExtraData={k=v}}. The copy means later puts on the
     * caller's bundle do not reach the wrapped one.
     */
    private fun wrapEditExtras(bundle: Bundle): Bundle {
        // a copy of the options is nested under "widgetExtraData"
        val extras = Bundle().apply {
            putAll(bundle)
        }
        return Bundle().apply {
            putBundle("widgetExtraData", extras)
        }
    }

    /**
     * create appWidget view with extra options
     * notice:if return null, attention to mAppWidgetId, mProvider need to be set as initial value
     */
    fun createAppWidgetView(
        context: Context, providerInfo: AppWidgetProviderInfo, options: Bundle
    ): View? {
        mProvider = providerInfo.provider
        mAppWidgetId = allocateAppWidgetId(context)
        PALog.i(TAG, "createAppWidgetView -> appWidgetId = $mAppWidgetId")
        if (mAppWidgetId == -1) {
            PALog.e(TAG, "createAppWidgetView failed: appWidgetId = $mAppWidgetId")
            return null
        }
        val wrapperOptions = wrapEditExtras(options)
        PALog.i(TAG, "createAppWidgetView -> options = $wrapperOptions")
        // The bind result is only logged, and the host view is created even when binding returned
        // false.
        val result = bindAppWidgetId(context, providerInfo, wrapperOptions, mAppWidgetId)
        PALog.i(TAG, "createAppWidgetView -> isAppWidgetIdBound = $result")
        val widgetItemInfo = AppWidgetItemInfo(providerInfo).apply {
            appWidgetId = mAppWidgetId
        }
        // When no view can be created, the id is deleted and the fields are reset. onRelease and
        // updateAppWidgetOptions then see no widget.
        return obtainAppWidgetHost(context).createHostView(context, widgetItemInfo)
            ?: run {
                //reset value
                obtainAppWidgetHost(context).deleteAppWidgetId(mAppWidgetId)
                mAppWidgetId = -1
                mProvider = null
                null
            }
    }

    fun onRelease(context: Context) {
        // Host callbacks stop before the allocated id is given back. With no id (-1), only the
        // listening stops.
        stopListening(context)
        if (mAppWidgetId != -1) {
            obtainAppWidgetHost(context).deleteAppWidgetId(mAppWidgetId)
        }
    }

    fun startListening(context: Context) {
        try {
            // Host errors are logged, not thrown, so callers need no try block.
            obtainAppWidgetHost(context).startListening()
        } catch (err: Exception) {
            PALog.e(TAG, "startListening err", err)
        }
    }

    fun stopListening(context: Context) {
        try {
            obtainAppWidgetHost(context).stopListening()
        } catch (err: Exception) {
            PALog.e(TAG, "startListening err", err)
        }
    }

    /**
     * Pushes new edit options to the widget being edited.
     * Does nothing while no appWidgetId is allocated (mAppWidgetId == -1).
     */
    fun updateAppWidgetOptions(
        context: Context,
        editOptions: Bundle,
        updateFlag: Int = -1
    ) {
        if (mAppWidgetId == -1) {
            PALog.i(TAG, "updateAppWidgetOptions: mAppWidgetId = $mAppWidgetId")
            return
        }
        try {
            val wrapperOptions = wrapEditExtras(editOptions)
            obtainAppWidgetManager(context).updateAppWidgetOptions(mAppWidgetId, wrapperOptions)
            // The update is sent after the options are stored, with updateFlag passed through
            // (default -1). Its boolean result only decides whether the send is logged.
            if (MiuiWidgetUpdater.sendMiuiWidgetUpdate(
                    context, mAppWidgetId, mProvider, updateFlag
                )
            ) {
                PALog.i(
                    TAG,
                    "updateAppWidget sent: appWidgetId = $mAppWidgetId, options = $wrapperOptions"
                )
            }
        } catch (err: Exception) {
            PALog.e(TAG, "updateAppWidgetOptions err", err)
        }
    }
}
