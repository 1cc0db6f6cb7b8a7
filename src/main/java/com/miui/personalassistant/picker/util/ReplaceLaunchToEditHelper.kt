package com.miui.personalassistant.picker.util

import android.app.Activity
import android.util.Log
import androidx.fragment.app.FragmentActivity
import java.lang.ref.WeakReference

private const val TAG = "ReplaceLaunchToEditHelper"

private var activityRef: WeakReference<Activity>? = null

fun setActivity(activity: FragmentActivity) {
    // Passing the same activity again would add a second observer, so it is ignored; a different
    // activity replaces the weak reference.
    if (activityRef?.get() == activity) {
        Log.i(TAG, "activity add too times.")
        return
    }
    activityRef = WeakReference(activity)
    Log.i(TAG, "activity lifecycle will add observer.")
    activity.lifecycle.addObserver(ReplaceLaunchToEditObserver())
}
