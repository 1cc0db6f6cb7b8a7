/*
 * Maps a widget size code from 1 to 9 to a pixel width and height read from dimension resources.
 * Code 4 has a management-scene variant, and codes 4, 5 and 7 have grid-mode heights. The raw size
 * is then returned unchanged on compact large screens, or optionally shrunk by a screen-dependent
 * factor.
 */
package com.miui.personalassistant.picker.util

import android.content.Context
import com.miui.personalassistant.R
import com.miui.personalassistant.utils.DeviceUtils2

object WidgetSizeUtils {
    @JvmField
    var sFoldableMode = false
    @JvmField
    var sCompactLayoutEnabled = false

    /**
     * JvmOverloads gives Java callers overloads for the defaulted parameters.
     */
    @JvmOverloads
    fun getWidgetSizePair(
        context: Context,
        size: Int,
        isGridMode: Boolean = false,
        useScaleFactor: Int = 0,
        isManagementScene: Boolean = false
    ): Pair<Int, Int> {
        // Both stay 0 for codes outside 1–9, so an unknown code yields Pair(0, 0).
        var width = 0
        var height = 0

        when (size) {
            1 -> {
                width = context.resources.getDimensionPixelOffset(R.dimen.pa_widget_size_type_22_width)
                height = context.resources.getDimensionPixelOffset(R.dimen.pa_widget_size_type_22_height)
            }
            2 -> {
                width = context.resources.getDimensionPixelOffset(R.dimen.pa_widget_size_type_42_width)
                height = context.resources.getDimensionPixelOffset(R.dimen.pa_widget_size_type_42_height)
            }
            3 -> {
                width = context.resources.getDimensionPixelOffset(R.dimen.pa_widget_size_type_41_width)
                height = context.resources.getDimensionPixelOffset(R.dimen.pa_widget_size_type_41_height)
            }
            4 -> {
                // The management variant applies only to code 4 and takes precedence over
                // isGridMode.
                if (isManagementScene) {
                    width = context.resources.getDimensionPixelOffset(R.dimen.pa_widget_size_type_44_edit_width)
                    height = context.resources.getDimensionPixelOffset(R.dimen.pa_widget_size_type_44_edit_height)
                } else {
                    width = context.resources.getDimensionPixelOffset(R.dimen.pa_widget_size_type_44_width)
                    height = context.resources.getDimensionPixelOffset(
                        if (isGridMode) R.dimen.pa_widget_size_type_44_grid_height 
                        else R.dimen.pa_widget_size_type_44_height
                    )
                }
            }
            5 -> {
                width = context.resources.getDimensionPixelOffset(R.dimen.pa_widget_size_type_12_width)
                height = context.resources.getDimensionPixelOffset(
                    if (isGridMode) R.dimen.pa_widget_size_type_12_grid_height 
                    else R.dimen.pa_widget_size_type_12_height
                )
            }
            6 -> {
                width = context.resources.getDimensionPixelOffset(R.dimen.pa_widget_size_type_21_width)
                height = context.resources.getDimensionPixelOffset(R.dimen.pa_widget_size_type_21_height)
            }
            7 -> {
                width = context.resources.getDimensionPixelOffset(R.dimen.pa_widget_size_type_23_width)
                height = context.resources.getDimensionPixelOffset(
                    if (isGridMode) R.dimen.pa_widget_size_type_23_grid_height 
                    else R.dimen.pa_widget_size_type_23_height
                )
            }
            8 -> {
                width = context.resources.getDimensionPixelOffset(R.dimen.pa_widget_size_type_84_width)
                height = context.resources.getDimensionPixelOffset(R.dimen.pa_widget_size_type_84_height)
            }
            9 -> {
                width = context.resources.getDimensionPixelOffset(R.dimen.pa_widget_size_type_11_width)
                height = context.resources.getDimensionPixelOffset(R.dimen.pa_widget_size_type_11_height)
            }
        }
        
        // The compact layout on a large screen returns the raw size, whatever useScaleFactor is.
        if (sCompactLayoutEnabled && DeviceUtils2.isScreenLayoutLarge()) {
            val factor = 1.0f
            return Pair((width * factor).toInt(), (height * factor).toInt())
        }
        
        // Any non-zero useScaleFactor only switches scaling on; its value is not used as the
        // factor. Example: a width of 400 becomes 338 on a large screen and 360 otherwise, because
        // toInt truncates.
        return if (useScaleFactor != 0) {
            val isLargeScreen = DeviceUtils2.isScreenLayoutLarge()
            var factor = if (isLargeScreen) 0.845 else 0.9
            // The 980 threshold is compared with the unscaled width. A foldable, non-large screen
            // with width 1000 uses 0.865, giving 865.
            if (DeviceUtils2.isFoldableDevice() && !isLargeScreen && width > 980) {
                factor = 0.865
            }
            Pair((width * factor).toInt(), (height * factor).toInt())
        } else {
            Pair(width, height)
        }
    }
}
