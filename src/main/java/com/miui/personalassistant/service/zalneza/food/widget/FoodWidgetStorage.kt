/*
 * Loads the saved data for one food widget scene. The scene id picks a preference key, and Gson
 * parses the JSON stored there into FoodWidgetData. Every branch returns a non-null object, so
 * callers need no null check.
 */
package com.miui.personalassistant.service.zalneza.food.widget

import app.privacy.PreferenceStore
import com.miui.personalassistant.service.zalneza.common.util.JsonHelper
import com.miui.personalassistant.service.zalneza.food.entity.FoodWidgetData

object FoodWidgetStorage {

    fun getFoodWidgetData(widgetSceneTypeId: Int): FoodWidgetData {
        // Ids 1 and 2 do not follow the key order: 1 reads the expiration-reminder key and 2 reads
        // the expired-remind key. Any id outside 0–3 skips storage and gets a fresh default.
        return when (widgetSceneTypeId) {
            0 -> {
                // A null parse result gives a default.
                JsonHelper.GSON.fromJson(PreferenceStore.prefs.getString("add_food_information_food_widget_data", ""), FoodWidgetData::class.java) ?: FoodWidgetData()
            }
            2 -> {
                JsonHelper.GSON.fromJson(PreferenceStore.prefs.getString("food_expired_remind_food_widget_data", ""), FoodWidgetData::class.java) ?: FoodWidgetData()
            }
            1 -> {
                JsonHelper.GSON.fromJson(PreferenceStore.prefs.getString("food_expiration_reminder_widget_data", ""), FoodWidgetData::class.java) ?: FoodWidgetData()
            }
            3 -> {
                JsonHelper.GSON.fromJson(PreferenceStore.prefs.getString("food_reminder_education_widget_data", ""), FoodWidgetData::class.java) ?: FoodWidgetData()
            }
            else -> FoodWidgetData()
        }
    }

}
