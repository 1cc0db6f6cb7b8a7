package com.miui.personalassistant.utils

import android.content.Context
import android.hardware.display.DisplayManager
import android.os.Build
import android.view.Display
import android.view.RoundedCorner

/** Facts about the shape of the device's screen. */
object ShapeUtil {
    /**
     * Whether the default display has rounded corners (any corner with a radius above 0). Before
     * Android 12 the platform does not report corners, so the screen counts as square.
     */
    @JvmStatic
    fun isRounded(context: Context): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) return false
        val display = context.getSystemService(DisplayManager::class.java)
            ?.getDisplay(Display.DEFAULT_DISPLAY) ?: return false
        return listOf(
            RoundedCorner.POSITION_TOP_LEFT,
            RoundedCorner.POSITION_TOP_RIGHT,
            RoundedCorner.POSITION_BOTTOM_RIGHT,
            RoundedCorner.POSITION_BOTTOM_LEFT,
        ).any { (display.getRoundedCorner(it)?.radius ?: 0) > 0 }
    }
}
