/*
 * Reacts to configuration changes for a travel item. On a dark mode change it rebinds the arrival
 * menu's list, restoring its scroll position and checked row, and then recolours the popup
 * background to match the current night mode. On a screen size change it recomputes the departure
 * station margin. The binder is stored as Any and cast to TravelItemViewBinder; a binder of
 * another type throws ClassCastException outside the try blocks.
 */
package com.miui.personalassistant.travelservice.item

import android.content.res.Configuration
import android.util.Log
import com.miui.personalassistant.R
import androidx.core.content.ContextCompat

class TravelItemViewBinderCallback(private val binder: Any) : ExternalConfigAchieve {

    override fun onDarkModeChanged() {
        // refresh menu
        val menu = (binder as TravelItemViewBinder).arrivalMenu.value

        menu.listView.let { listView ->
            if (listView != null && menu.adapter != null) {
                try {
                    val firstVisiblePosition = listView.firstVisiblePosition
                    // Setting the same adapter again rebuilds the rows for the new theme. It also
                    // resets the scroll, which is why the first visible position is saved first
                    // and restored afterwards.
                    listView.adapter = menu.adapter
                    listView.setSelection(firstVisiblePosition)
                    // The menu's selected index is marked checked again once the list has been
                    // rebound.
                    listView.setItemChecked(menu.selectedIndex, true)
                } catch (e: Exception) {
                    Log.e("PaCompatDropDownSingleChoiceMenu", "onDarkModeChanged err", e)
                }
            }
        }

        menu.contentView?.let { contentView ->
            try {
                contentView.context?.let { context ->
                    val isDarkMode = try {
                        val modeConf = Configuration.UI_MODE_NIGHT_MASK
                        // Only the night bits of uiMode are compared. If reading the configuration
                        // fails, the light background is used.
                        val actualConf = context.resources.configuration.uiMode and modeConf
                        actualConf == Configuration.UI_MODE_NIGHT_YES
                    } catch (e: Exception) {
                        Log.e("isDarkMode", "isDarkMode err", e)
                        false
                    }
                    val background = if (isDarkMode) {
                        ContextCompat.getDrawable(
                            context,
                            R.color.miuix_appcompat_dropdown_popup_background_color_dark
                        )
                    } else {
                        ContextCompat.getDrawable(
                            context,
                            R.color.miuix_appcompat_dropdown_popup_background_color_light
                        )
                    }
                    contentView.background = background
                }
            } catch (e: Exception) {
                Log.e("PaCompatDropDownSingleChoiceMenu", "onDarkModeChanged\$setBackground err", e)
            }
        }
    }

    override fun onScreenSizeChanged() {
        (binder as TravelItemViewBinder).run {
            try {
                // Any error from the margin update is logged and not passed on.
                updateDeptStationMargin(wrapper)
            } catch (e: Exception) {
                Log.e(
                    "Travel.TravelItemViewBinder",
                    "onScreenSizeChanged err",
                    e
                )
            }
        }
    }
}
