/*
 * Wraps the edit-config API so callers get a nullable result instead of an exception. The Retrofit
 * service is created through ServiceLocator on first use and reused afterwards.
 */
package com.miui.personalassistant.widget.edit

import android.util.Log
import com.miui.personalassistant.PAApplication
import network.ServiceLocator
import com.miui.personalassistant.picker.business.detail.bean.AppWidgetEditConfig
import com.miui.personalassistant.picker.business.detail.bean.AppWidgetEditConfigRequestParams

class AppWidgetEditConfigRepository {
    private val apiProvider = lazy {
        ServiceLocator.getInstance(PAApplication.instance).createRequest(AppWidgetEditConfigApi::class.java)
    }

    suspend fun getAppWidgetEditConfig(requestParams: AppWidgetEditConfigRequestParams): AppWidgetEditConfig? {
        // Any exception, from the network or from parsing, is logged and turned into null, so null
        // means the config could not be fetched.
        return try {
            apiProvider.value.getEditConfig(requestParams)
        } catch (e: Exception) {
            Log.e(
                "EditAppWidgetFragmentViewModel",
                "getAppWidgetEditConfig: error $e"
            )
            null
        }
    }
}
