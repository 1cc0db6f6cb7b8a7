/*
 * register listens for a single action on the main thread and accepts it only from senders that
 * hold the matching permission. unRegister removes the receiver. Both methods log failures instead
 * of throwing them.
 */
package com.miui.personalassistant.utils

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.Looper
import androidx.core.content.ContextCompat

/**
 * Finishes the activity it is registered on when the home screen
 * broadcasts that a multi-drag has started.
 */
class MultiDragStartReceiver : BroadcastReceiver() {

    companion object {
        private const val TAG = "MultiDragStartReceiver"
        private const val SOSC_DRAG_START_ACTION = "com.miui.home.action.MULTI_DRAG_START"
        private const val SOSC_DRAG_START_ACTION_PERMISSION =
            "com.miui.home.permission.MULTI_DRAG_START"
        /**
         * The filter lives in the companion object, so all instances share it.
         */
        private val filter = IntentFilter(SOSC_DRAG_START_ACTION)
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // A dynamically registered receiver gets the context it was registered with. Registering
        // with a context that is not an Activity therefore makes broadcasts do nothing here.
        if (context != null && context is Activity) {
            context.finish()
        }
    }

    fun register(context: Context) {
        try {
            // RECEIVER_EXPORTED lets other apps deliver the action, and the permission string
            // limits delivery to senders that hold it.
            ContextCompat.registerReceiver(
                context, this, filter, SOSC_DRAG_START_ACTION_PERMISSION,
                Handler(Looper.getMainLooper()), ContextCompat.RECEIVER_EXPORTED
            )
        } catch (e: Exception) {
            PALog.e(TAG, "register multi drag receiver exception = ${e.message}")
        }
    }

    fun unRegister(context: Context) {
        try {
            // unregisterReceiver throws when the receiver is not registered. That exception is
            // only logged, so unRegister without a matching register, or a second unRegister,
            // stays quiet.
            context.unregisterReceiver(this)
        } catch (e: Exception) {
            PALog.e(TAG, "unregister multi drag receiver exception = ${e.message}")
        }
    }
}
