/*
 * Loads the saved data for one food widget type from shared preferences, parsing the stored JSON
 * with the common Gson instance. It always returns a non-null FoodWidgetData, so callers never
 * need a null check.
 */
package com.miui.personalassistant.service.zalneza.food.widget

import com.miui.personalassistant.service.zalneza.common.util.JsonUtils
import com.miui.personalassistant.service.zalneza.food.entity.FoodWidgetData
import com.miui.personalassistant.utils.PreferenceUtils

class FoodWidgetDataLoader {
    companion object {
        /**
         * Types 0 to 3 each read their own stored JSON, and any other type gets an empty
         * FoodWidgetData. Gson returns null for a missing or empty entry, so an empty FoodWidgetData
         * is returned until that type's data has been saved.
         */
        fun getFoodWidgetData(widgetType: Int):FoodWidgetData {
            // The order of the cases has no effect, because each widget type matches only its own
            // branch.
            return when(widgetType){
                3 -> {
                    // Each type reads its own preference key, so saving one type's data never
                    // changes what another type loads. If the stored JSON is malformed, Gson
                    // throws instead of falling back.
                    JsonUtils.GSON.fromJson(
                        PreferenceUtils.preferences
                            .getString("food_reminder_education_widget_data", ""),
                        FoodWidgetData::class.java
                    ) ?: FoodWidgetData()
                }
                0 -> {
                    JsonUtils.GSON.fromJson(
                        PreferenceUtils.preferences
                            .getString("add_food_information_food_widget_data", ""),
                        FoodWidgetData::class.java
                    ) ?: FoodWidgetData()
                }
                1 -> {
                    JsonUtils.GSON.fromJson(
                        PreferenceUtils.preferences
                            .getString("food_expiration_reminder_widget_data", ""),
                        FoodWidgetData::class.java
                    ) ?: FoodWidgetData()
                }
                2 -> {
                    JsonUtils.GSON.fromJson(
                        PreferenceUtils.preferences
                            .getString(
                                "food_expired_remind_food_widget_data",
                                ""
                            ), FoodWidgetData::class.java
                    ) ?: FoodWidgetData()
                }
                else -> {
                    // For example, a widgetType of 5 gets a fresh default FoodWidgetData, and
                    // nothing is read from preferences.
                    FoodWidgetData()
                }
            }
        }
    }
}
