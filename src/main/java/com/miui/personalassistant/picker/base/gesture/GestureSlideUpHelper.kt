package com.miui.personalassistant.picker.base.gesture

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import app.gesture.GestureSlideListener

/**
 * Tells a page that the user swiped home: the system closes its dialogs with the reason
 * "fs_gesture" (full-screen gesture) or "homekey". A page that is a [GestureSlideListener] gets
 * onGestureSlideUp; any other page is finished. Registered with [register]; callers unregister it
 * from the same context.
 */
class GestureSlideUpHelper(private val activity: Activity) : BroadcastReceiver() {

    fun register(context: Context) {
        val filter = IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(this, filter, Context.RECEIVER_EXPORTED)
        } else {
            context.registerReceiver(this, filter)
        }
    }

    fun unregister(context: Context) {
        try {
            context.unregisterReceiver(this)
        } catch (e: IllegalArgumentException) {
            // Not registered (already unregistered): nothing to undo.
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS != intent.action) return
        val reason = intent.getStringExtra("reason")
        if (reason == "fs_gesture" || reason == "homekey") {
            if (activity is GestureSlideListener) {
                activity.onGestureSlideUp()
            } else {
                activity.finish()
            }
        }
    }
}
