/*
 * Runs one of two jobs chosen by kind: kind 0 hands a MamlView to MamlView.runPosted, and any
 * other kind sends the target string as a voice-assistant query.
 */
package com.miui.maml.component

import android.os.Bundle
import android.os.RemoteException
import android.util.Log
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.service.zalneza.ability.VoiceAssistantAbility

class ViewQueryRunnable(val target: Any?, val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            0 -> MamlView.runPosted(target as MamlView)
            else -> {
                val query = target as String
                try {
                    // The bundle carries the action "query", the query text and the application's
                    // package name as "from".
                    val bundle = Bundle()
                    bundle.putString("action", "query")
                    bundle.putString("query", query)
                    val application = VoiceAssistantAbility.applicationLazy.value
                    bundle.putString("from", (application as PAApplication).packageName)
                    VoiceAssistantAbility.queryRequest!!.send(bundle)
                } catch (e: RemoteException) {
                    val str = "sendQuery error: " + e.message
                    Log.e("ZalneZa_VoiceAssistantAbility", str)
                }
            }
        }
    }
}
