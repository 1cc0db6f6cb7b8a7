/*
 * Backs the 2x2 food widget with the pa_widget_food_2x2 layout on top of BaseRemoteView.
 * updateViews sets the accessibility descriptions of the add, list and delete icons.
 * updateViewsForState switches the delete controls between three states. The companion maps a
 * stored temperature string to a display label without needing an instance.
 */
package com.miui.personalassistant.service.zalneza.food.widget

import android.content.Context
import android.view.View
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.R
import com.miui.personalassistant.service.zalneza.common.ui.BaseRemoteView

class FoodRemoteView(context: Context, widgetName: String) :
    BaseRemoteView(context, widgetName, R.layout.pa_widget_food_2x2) {

    /**
     * Constant true that is never changed in this class.
     */
    val isFoodWidget: Boolean = true

    override fun updateViews() {
        setContentDescriptionRes(R.id.addIv, R.string.pa_widget_add_description)
        setContentDescriptionRes(R.id.foodListIv, R.string.pa_widget_food_list_description)
        setContentDescriptionRes(R.id.foodDeleteIv, R.string.pa_widget_delete_description)
    }

    /**
     * In state 0 the delete icon shows inside its frame, in state 1 a progress bar replaces the
     * icon, and in state 2 the frame is hidden and the done icon shows. The list and add icons are
     * hidden in all three states. State 2 leaves foodDeleteIv and foodDeletePb as they were, and
     * any other value changes nothing.
     */
    fun updateViewsForState(state: Int) {

        when (state) {
            0 -> {
                setViewVisibility(R.id.foodListIv, View.GONE)
                setViewVisibility(R.id.addIv, View.GONE)
                setViewVisibility(R.id.foodDeleteDoneIv, View.GONE)
                setViewVisibility(R.id.foodDeleteFL, View.VISIBLE)
                setViewVisibility(R.id.foodDeleteIv, View.VISIBLE)
                setViewVisibility(R.id.foodDeletePb, View.GONE)
            }
            1 -> {
                setViewVisibility(R.id.foodListIv, View.GONE)
                setViewVisibility(R.id.addIv, View.GONE)
                setViewVisibility(R.id.foodDeleteDoneIv, View.GONE)
                setViewVisibility(R.id.foodDeleteFL, View.VISIBLE)
                setViewVisibility(R.id.foodDeleteIv, View.GONE)
                setViewVisibility(R.id.foodDeletePb, View.VISIBLE)
            }
            2 -> {
                setViewVisibility(R.id.foodListIv, View.GONE)
                setViewVisibility(R.id.addIv, View.GONE)
                setViewVisibility(R.id.foodDeleteDoneIv, View.VISIBLE)
                setViewVisibility(R.id.foodDeleteFL, View.GONE)
            }
        }
    }

    companion object {
        /**
         * Null or any unknown value falls back to the normal-temperature label, the same as
         * "NORMAL_TEMPERATURE". For example, "FREEZE" gives the freezing label and "freeze" gives
         * the normal one, because the match is case-sensitive.
         */
        fun getTemperatureText(temperature: String?): String {
            return when (temperature) {
                "FREEZE" -> PAApplication.instance
                    .getString(R.string.pa_widget_food_freezing)

                "REFRIGERATE" -> PAApplication.instance
                    .getString(R.string.pa_widget_food_refrigeration)

                "NORMAL_TEMPERATURE" -> PAApplication.instance
                    .getString(R.string.pa_widget_food_normal_temperature)

                else -> PAApplication.instance
                    .getString(R.string.pa_widget_food_normal_temperature)
            }
        }
    }
}
