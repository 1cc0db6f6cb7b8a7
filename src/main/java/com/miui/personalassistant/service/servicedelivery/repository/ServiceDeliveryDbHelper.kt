/*
 * Reports whether a service delivery widget has been added. The personal assistant's widget store
 * is checked first, and the launcher favorites are queried only when that count is zero, because
 * || short-circuits. Each check builds its query helper anew, and isHomeAdd logs how many
 * milliseconds its query took.
 */
package com.miui.personalassistant.service.servicedelivery.repository

import android.util.Log
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.database.repository.WidgetRepository
import com.miui.personalassistant.utils.LauncherFavoritesHelper

object ServiceDeliveryDbHelper {

    fun isAdded(): Boolean {
        return isPersonalAssistantAdd() || isHomeAdd()
    }

    fun isPersonalAssistantAdd(): Boolean {
        val widgetRepository = WidgetRepository(PAApplication.get())
        return widgetRepository.getWidgetCount(5) > 0
    }

    fun isHomeAdd(): Boolean {
        val now = System.currentTimeMillis()
        val size = LauncherFavoritesHelper.getServiceDeliveryCount(
            PAApplication
                .get()
        )
        Log.i(
            "ServiceDeliveryDbHelper ",
            "isHomeAdd :" + (System.currentTimeMillis() - now)
        )
        return size > 0
    }

}
