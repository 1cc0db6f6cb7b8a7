/*
 * Input for a bind query; the Activity is held weakly, so get() may return null.
 */
package com.miui.personalassistant.service.travel.bean

import android.app.Activity
import java.lang.ref.WeakReference

data class CpBindInput(
    val activity: WeakReference<Activity>,
    val queryType: Int,
)
