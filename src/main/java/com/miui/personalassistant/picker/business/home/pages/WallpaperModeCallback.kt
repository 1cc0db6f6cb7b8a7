/*
 * Listens for the desktop wallpaper mode and acts when the status-bar background lightness differs
 * from the value captured at creation. In that case it updates the activity's light status bar
 * mode from the new lightness and whether dark mode is off. The activity is held only through a
 * weak reference, so a collected activity is logged and skipped.
 */
package com.miui.personalassistant.picker.business.home.pages

import android.app.Activity
import android.util.Log
import com.miui.personalassistant.utils.DeviceUtils
import com.miui.personalassistant.utils.StatusBarUtil
import com.miui.personalassistant.utils.wallpaper.DesktopWallpaperManager
import com.miui.personalassistant.utils.wallpaper.WallpaperUtils
import java.lang.ref.WeakReference

internal class WallpaperModeCallback(activity: PickerHomeActivity, private val currentWallpaperLight: Boolean) : DesktopWallpaperManager.OnGetWallpaperModeListener {
    private val mActivityReference: WeakReference<PickerHomeActivity> = WeakReference<PickerHomeActivity>(activity)

    override fun onGetWallpaperColorMode() {
        val finalWallpaperLight = WallpaperUtils.hasLightBgForStatusBar()
        // Example: if the callback was created with currentWallpaperLight false and the background
        // is now light, the status bar is updated. Equal values do nothing.
        if (currentWallpaperLight != finalWallpaperLight) {
            val activity: Activity? = mActivityReference.get()
            val hasLightBgForStatusBar = WallpaperUtils.hasLightBgForStatusBar()
            val isNotDarkMode = !DeviceUtils.isDarkMode()
            if (activity == null) {
                Log.e("StatusBarUtil", "changeBGMode activity is null")
                return
            }
            StatusBarUtil.setLightStatusBarMode(
                activity.window,
                hasLightBgForStatusBar,
                isNotDarkMode
            )
        }
    }
}
