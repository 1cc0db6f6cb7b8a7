/*
 * Reports an exposure event for an observed screen each time it starts, tagged with where it was
 * opened from. On creation of an Activity, it takes the "source" intent extra or, when that is
 * missing, resolves the launching package on the IO dispatcher, then reports once. The create
 * handler sets a flag so the start that follows it does not report a second time. Later starts
 * report with the fallback label.
 */
package com.miui.personalassistant.service.travel.track

import android.app.Activity
import android.app.ActivityManager
import android.os.IBinder
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.track2.TrackReporter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ActivityExposeTracker(val eventName: String) : DefaultLifecycleObserver {

    /**
     * Set in onCreate and cleared by the next onStart, so a fresh launch produces one report
     * rather than two.
     */
    private var skipNextStart = false

    override fun onCreate(owner: LifecycleOwner) {
        if (owner is Activity) {
            // The lifecycle scope cancels this coroutine if the owner is destroyed, so in that
            // case no report is sent.
            owner.lifecycleScope.launch {
                val intentSource = owner.intent.getStringExtra("source")
                val source = intentSource ?: withContext(Dispatchers.IO) {
                    launchedFromSource(owner)
                }
                TrackReporter.trackExpose(eventName, hashMapOf<String, Any>("source" to source))
            }
        }
        skipNextStart = true
    }

    override fun onStart(owner: LifecycleOwner) {
        if (skipNextStart) {
            skipNextStart = false
        } else {
            TrackReporter.trackExpose(eventName, hashMapOf<String, Any>("source" to "未知"))
        }
    }

    /**
     * Resolves the package that launched [activity] through hidden framework APIs and maps
     * known callers to a readable source label; falls back to "未知" if it cannot be resolved.
     */
    private fun launchedFromSource(activity: Activity): String {
        var source: String? = null
        // Any reflection failure, such as a missing hidden method or a failed cast, is swallowed
        // and leaves source null, so the fallback is returned.
        runCatching {
            val activityManager = ActivityManager::class.java.getMethod("getService").invoke(null)
            val getLaunchedFromPackage = activityManager.javaClass
                .getMethod("getLaunchedFromPackage", IBinder::class.java)
            val token = Activity::class.java.getMethod("getActivityToken").invoke(activity) as IBinder
            // Known packages map to fixed labels and any other package name passes through
            // unchanged, while a null result stays null.
            source = (getLaunchedFromPackage.invoke(activityManager, token) as String?)?.let { packageName ->
                when (packageName) {
                    "com.android.settings" -> "设置搜索框"
                    "com.miui.personalassistant" -> "负一屏设置"
                    "com.android.quicksearchbox" -> "全局搜索框"
                    else -> packageName
                }
            }
        }
        return source ?: "未知"
    }
}
