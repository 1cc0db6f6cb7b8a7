/*
 * Wraps a context with a theme and, on each activity or intent-sender launch, first posts an
 * in-process local broadcast aimed at the app's own package, so that in-app listeners hear of the
 * launch. The normal launch then goes ahead through the superclass. Activity broadcasts carry the
 * requested intent as an extra; intent-sender broadcasts carry no payload.
 */
package com.miui.personalassistant.device

import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.os.Bundle
import androidx.annotation.StyleRes
import androidx.appcompat.view.ContextThemeWrapper
import com.miui.personalassistant.PAApplication
import androidx.localbroadcastmanager.content.LocalBroadcastManager

open class PABaseContextThemeWrapper(base: Context, @StyleRes themeResId: Int) :
    ContextThemeWrapper(base, themeResId) {

    override fun startActivity(intent: Intent?) {
        // LocalBroadcastManager delivers only inside this process, and receivers run later on the
        // main looper.
        with(LocalBroadcastManager.getInstance(PAApplication.instance)) {
            sendBroadcast(Intent().apply {
                setPackage(PAApplication.instance.packageName)
                action = "pa_context_action_start_activity"
                // The extra holds the caller's intent, which may be null; listeners read it under
                // this key.
                putExtra("pa_context_action_broadcast_key_intent", intent)
            })
        }
        // The broadcast only notifies, so the launch itself is unchanged.
        super.startActivity(intent)
    }

    override fun startActivity(intent: Intent?, options: Bundle?) {
        with(LocalBroadcastManager.getInstance(PAApplication.instance)) {
            sendBroadcast(Intent().apply {
                setPackage(PAApplication.instance.packageName)
                action = "pa_context_action_start_activity"
                putExtra("pa_context_action_broadcast_key_intent", intent)
            })
        }
        super.startActivity(intent, options)
    }

    override fun startIntentSender(
        intent: IntentSender,
        fillInIntent: Intent?,
        flagsMask: Int,
        flagsValues: Int,
        extraFlags: Int,
        options: Bundle?
    ) {
        with(LocalBroadcastManager.getInstance(PAApplication.instance)) {
            sendBroadcast(Intent().apply {
                setPackage(PAApplication.instance.packageName)
                // Only the action is sent; the IntentSender and fill-in intent are not forwarded.
                action = "pa_context_action_start_intent_sender"
            })
        }
        super.startIntentSender(intent, fillInIntent, flagsMask, flagsValues, extraFlags, options)
    }
}
