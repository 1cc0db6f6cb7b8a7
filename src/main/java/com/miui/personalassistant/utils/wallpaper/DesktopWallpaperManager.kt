package com.miui.personalassistant.utils.wallpaper

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import app.task2.TaskScheduler

/**
 * Follows the home screen's wallpaper for a page drawn over it: when the wallpaper changes, its
 * colour mode (WallpaperUtils: 0 dark, 1 light) is read again off the main thread, and the listener
 * is told on the main thread so it can switch its text and status bar colours.
 */
class DesktopWallpaperManager(context: Context) {

    interface OnGetWallpaperModeListener {
        fun onGetWallpaperColorMode()
    }

    private val mainHandler = Handler(Looper.getMainLooper())
    private var listener: OnGetWallpaperModeListener? = null

    /**
     * -1 until the first read.
     */
    @Volatile
    var wallpaperColorMode = -1

    fun setOnGetWallpaperModeListener(listener: OnGetWallpaperModeListener?) {
        this.listener = listener
    }

    fun notifyWallpaperChanged() {
        adaptHomeToWallpaperAsync(null)
    }

    /**
     * [done] runs on the main thread after the listener.
     */
    fun adaptHomeToWallpaperAsync(done: Runnable?) {
        TaskScheduler.post {
            val mode = WallpaperUtils.getCurrentWallpaperColorMode()
            mainHandler.post {
                val changed = mode != wallpaperColorMode
                wallpaperColorMode = mode
                Log.i("DesktopWallpaperManager", "wallpaper color mode $mode changed=$changed")
                listener?.onGetWallpaperColorMode()
                done?.run()
            }
        }
    }

    fun onDestroy() {
        listener = null
        mainHandler.removeCallbacksAndMessages(null)
    }
}
