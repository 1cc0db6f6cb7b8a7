/*
 * Listens for the clean-memory broadcast action and hands it to MemoryCleaner. The companion
 * registers one shared instance at runtime and keeps it in a static field, so repeated register
 * calls do nothing and unregister can find it.
 */
package com.miui.personalassistant.service.shortcut.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.Log
import androidx.core.content.ContextCompat
import com.miui.personalassistant.service.shortcut.utils.MemoryCleaner

class CleanMemoryReceiver : BroadcastReceiver() {

    companion object{

        @JvmStatic
        @Synchronized
        fun register(context: Context) {
            // Both functions are synchronized on the companion, so this check and the later
            // assignment cannot interleave between threads.
            if (receiver != null) {
                return
            }
            val receiver = CleanMemoryReceiver()
            val filter = IntentFilter("com.miui.personalassistant.action.CLEAN_MEMORY")
            // No permission and no scheduler are passed, so delivery runs on the main thread.
            ContextCompat.registerReceiver(context, receiver, filter, null, null, ContextCompat.RECEIVER_EXPORTED)
            CleanMemoryReceiver.receiver = receiver
        }

        @JvmStatic
        @Synchronized
        fun unregister(context: Context) {
            val current = receiver ?: return
            val throwable = runCatching {
                context.unregisterReceiver(current)
            }.exceptionOrNull()
            if (throwable != null) {
                Log.w("CleanMemoryReceiver", "unregister failed: ${throwable.message}")
            }
            // Cleared even when unregisterReceiver threw, so a later register creates a fresh
            // instance.
            receiver = null
        }

        private var receiver : CleanMemoryReceiver? = null
    }
    override fun onReceive(context: Context?, intent: Intent?) {
        context ?: return
        if (intent?.action != "com.miui.personalassistant.action.CLEAN_MEMORY") {
            return
        }
        Log.i("CleanMemoryReceiver", "receive clean memory action from MaMl")
        MemoryCleaner.execMemoryClean(context.applicationContext)
    }
}
