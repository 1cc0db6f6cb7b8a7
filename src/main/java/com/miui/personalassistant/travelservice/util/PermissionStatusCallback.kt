/*
 * Handler callback that logs the integer under "Status" for messages whose what is 3006 and does
 * nothing for any other message.
 */
package com.miui.personalassistant.travelservice.util

import android.os.Handler
import android.os.Message
import android.util.Log

class PermissionStatusCallback : Handler.Callback {
    override fun handleMessage(msg: Message): Boolean {
        when (msg.what) {
            3006 -> {
                val data = msg.data
                val permissionStatus = data.getInt("Status")
                Log.i(
                    "AiCheckHelper",
                    "permission status: $permissionStatus"
                )
            }
        }
        // Returning false marks the message unhandled, so the Handler's own handleMessage still
        // runs afterwards.
        return false
    }
}
