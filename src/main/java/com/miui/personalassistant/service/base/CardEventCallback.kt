/*
 * Three hooks, each given a context and intent, for card item clicks, updates and exposure
 * tracking.
 */
package com.miui.personalassistant.service.base

import android.content.Context
import android.content.Intent

interface CardEventCallback {
    fun onClickItem(context: Context, intent: Intent)
    fun onMiuiUpdate(context: Context, intent: Intent)
    fun onTrackExposure(context: Context, intent: Intent)
}
