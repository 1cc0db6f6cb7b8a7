package com.miui.personalassistant.picker.util

import android.app.Activity
import java.lang.ref.WeakReference

/**
 * Remembers the picker page that opened an edit page to replace a widget, so the edit page can
 * close it once the replacement is done. Held weakly: a page that is gone is not kept alive.
 */
object ReplaceLaunchToEditHelper {
    @JvmField
    var activityRef: WeakReference<Activity>? = null

    @JvmStatic
    fun setActivity(activity: Activity?) {
        activityRef = activity?.let { WeakReference(it) }
    }
}
