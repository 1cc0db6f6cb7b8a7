/*
 * Sends in-app broadcasts through ContextBroadcastManager when an activity or intent sender is
 * started, so listeners elsewhere in the app can react. Each broadcast is addressed to the
 * application's own package and tagged with one of the action constants. The start-activity
 * broadcast also carries the launched Intent under the key constant.
 */
package com.miui.personalassistant.utils

import android.content.Intent
import broadcast.ContextBroadcastManager
import com.miui.personalassistant.PAApplication

object PAContextActionMonitor {
    const val PA_CONTEXT_ACTION_BROADCAST_KEY_INTENT: String = "pa_context_action_broadcast_key_intent"
    const val PA_CONTEXT_ACTION_START_ACTIVITY: String = "pa_context_action_start_activity"
    const val PA_CONTEXT_ACTION_START_INTENT_SENDER: String = "pa_context_action_start_intent_sender"

    fun observeStartActivity(intent: Intent?) {
        val contextBroadcastManager = ContextBroadcastManager.getInstance(
            PAApplication.instance
        )
        val broadcastIntent = Intent()
        broadcastIntent.setPackage(PAApplication.instance.packageName)
        broadcastIntent.action = PA_CONTEXT_ACTION_START_ACTIVITY
        // A null intent still produces a broadcast, with a null extra.
        broadcastIntent.putExtra(PA_CONTEXT_ACTION_BROADCAST_KEY_INTENT, intent)
        contextBroadcastManager.send(broadcastIntent)
    }

    fun observeStartIntentSender() {
        val contextBroadcastManager = ContextBroadcastManager.getInstance(
            PAApplication.instance
        )
        val broadcastIntent = Intent()
        broadcastIntent.setPackage(PAApplication.instance.packageName)
        broadcastIntent.action = PA_CONTEXT_ACTION_START_INTENT_SENDER
        // No extra is attached, so receivers get only the action.
        contextBroadcastManager.send(broadcastIntent)
    }
}
