/*
 * Looks up the activity manager and activity task manager service objects by reflection, returning
 * null instead of throwing when a lookup fails.
 */
package app.activityobserver

import android.app.ActivityManager
import android.content.Context
import android.util.Log
import com.miui.personalassistant.PAApplication

object ServiceFetcher {
    fun getActivityManagerService(): Any? {
        // With no application instance, returns null without logging.
        val application = PAApplication.instance ?: return null
        try {
            (application.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager)
                .run {
                    // The manager is passed as receiver; Java reflection ignores the receiver when
                    // the method is static.
                    return this::class.java.getDeclaredMethod("getService")
                        .invoke(this)
                }
        } catch (e: Exception) {
            Log.e("ActivityObserverUtil", "getActivityManagerService err", e)
            return null
        }
    }

    fun getActivityTaskManagerService(): Any? {
        try {
            // A missing class or method is caught and gives null.
            return Class.forName("android.app.ActivityTaskManager")
                .getDeclaredMethod("getService").invoke(null)
        } catch (e: Exception) {
            Log.e("ActivityObserverUtil", "getActivityTaskManagerService err", e)
            return null
        }
    }
}
