/*
 * Bundles one widget instance's food items with a time, a type and a changeable loading status.
 */
package com.miui.personalassistant.service.zalneza.food.entity

import androidx.annotation.Keep

/**
 * Keep stops code shrinking from removing or renaming this class.
 */
@Keep
data class FoodWidgetData(
    val instanceId: String = "",
    val foodTime: Long = 0L,
    val foodType: Int = 0,
    var loadingStatus: Int = 0,
    val foodItems: List<FoodItem> = emptyList()
)
