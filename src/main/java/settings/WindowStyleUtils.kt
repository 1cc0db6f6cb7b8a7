package settings

import android.app.Activity
import android.view.View

/**
 * Light or dark system bar content for an activity's window: light mode draws the bar's icons dark.
 */
object WindowStyleUtils {
    @JvmStatic
    fun setStatusBarLightMode(activity: Activity, lightMode: Boolean) =
        setSystemUiFlag(activity, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, lightMode)

    @JvmStatic
    fun setNavigationBarLightMode(activity: Activity, lightMode: Boolean) =
        setSystemUiFlag(activity, View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR, lightMode)

    @Suppress("DEPRECATION")
    private fun setSystemUiFlag(activity: Activity, flag: Int, on: Boolean) {
        val decorView = activity.window?.decorView ?: return
        val flags = decorView.systemUiVisibility
        decorView.systemUiVisibility = if (on) flags or flag else flags and flag.inv()
    }
}
