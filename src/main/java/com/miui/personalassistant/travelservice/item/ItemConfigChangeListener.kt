/*
 * Handles screen-size changes by recomputing the departure-station margin through the shared
 * binder, and on release refreshes the binder's arrival drop-down menu. It sets the menu listener
 * back as the list adapter, keeping the scroll position and checked row. Then it swaps the popup
 * background for the dark or light colour matching the current night mode. Each step runs inside
 * try/catch, so a failure is only logged.
 */
package com.miui.personalassistant.travelservice.item

import android.content.res.Configuration
import android.graphics.drawable.Drawable
import android.util.Log
import com.miui.personalassistant.R
import resources.ThemeDrawables

internal class ItemConfigChangeListener(private val binder: TravelItemViewBinder) :
    ScreenSizeListener {
    override fun onScreenSizeChanged() {
        try {
            binder.updateDeptStationMargin(binder.wrapper)
        } catch (e: Exception) {
            Log.e("Travel.TravelItemViewBinder", "onScreenSizeChanged err", e)
        }
    }

    override fun release() {
        val menu = binder.arrivalMenu.value
        menu.listView?.also { listView ->
            menu.menuListener?.also { listener ->
                try {
                    // Capture the first visible row before reassigning the adapter, because
                    // setting an adapter resets the list to the top; setSelection then restores
                    // it.
                    val originFirst = listView.firstVisiblePosition
                    listView.adapter = listener
                    listView.setSelection(originFirst)
                    // Re-check the selected index so the single-choice state survives the adapter
                    // swap.
                    listView.setItemChecked(menu.selectedIndex, true)
                } catch (e: Exception) {
                    Log.e(
                        "PaCompatDropDownSingleChoiceMenu",
                        "onDarkModeChanged err", e
                    )
                }
            }
        }

        menu.contentView?.also { contentView ->
            try {
                contentView.context?.also { ctx ->
                    val isDarkMode: Boolean = try {
                        // Keep only the night bits of uiMode; only UI_MODE_NIGHT_YES picks the
                        // dark colour, while NO or UNDEFINED fall to light.
                        val currentNightMode =
                            ctx.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
                        currentNightMode == Configuration.UI_MODE_NIGHT_YES
                    } catch (e: Exception) {
                        Log.e("isDarkMode", "isDarkMode err", e)
                        // Any failure reading the configuration falls back to the light
                        // background.
                        false
                    }

                    val bgDrawable: Drawable = if (isDarkMode) {
                        ThemeDrawables.getDrawable(
                            ctx,
                            R.color.miuix_appcompat_dropdown_popup_background_color_dark
                        )
                    } else {
                        ThemeDrawables.getDrawable(
                            ctx,
                            R.color.miuix_appcompat_dropdown_popup_background_color_light
                        )
                    }

                    contentView.background = bgDrawable
                }
            } catch (e: Exception) {
                Log.e(
                    "PaCompatDropDownSingleChoiceMenu",
                    "onDarkModeChanged\$setBackground err", e
                )
            }
        }
    }
}
