package com.miui.personalassistant.homepage.shortcut

import android.os.MessageQueue

/**
 * Applies the menu card's material style once the main queue goes idle, so the first show of the
 * widget menu does not pay for it. Runs once.
 */
class IdleMenuHandler(private val menuView: HyperWidgetMenuView) : MessageQueue.IdleHandler {
    override fun queueIdle(): Boolean {
        menuView.applyGlass()
        return false
    }
}
