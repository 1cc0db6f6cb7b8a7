package systembar

import android.app.Activity
import android.view.View

/**
 * Navigation bar styling for an activity's window.
 */
object NavigationBarUtils {

    /** light = dark icons on a light navigation bar. */
    @JvmStatic
    fun setLightNavigationBar(activity: Activity, light: Boolean) {
        val decorView = activity.window?.decorView ?: return
        val flags = decorView.systemUiVisibility
        decorView.systemUiVisibility = if (light) {
            flags or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
        } else {
            flags and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
        }
    }
}
