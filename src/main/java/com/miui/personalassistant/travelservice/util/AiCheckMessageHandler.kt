/*
 * Logs the "Status" int carried by message 3006 and leaves every message unhandled.
 */
package com.miui.personalassistant.travelservice.util

import android.os.Handler
import android.os.Message
import com.miui.launcher.overlay.server.pane.StringLogUtils

class AiCheckMessageHandler : Handler.Callback {
    override fun handleMessage(msg: Message): Boolean {
        if (msg.what == 3006) {
            StringLogUtils.logInt(msg.getData().getInt("Status"), "permission status: ", "AiCheckHelper")
        }
        // Returning false lets the Handler's own handleMessage still process each message.
        return false
    }
}
