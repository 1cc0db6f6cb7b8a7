package com.miui.personalassistant.utils

import android.app.KeyguardManager
import android.content.Context
import android.os.PowerManager
import java.util.concurrent.Callable

/**
 * Whether the keyguard is showing or the screen is off; the preview activity runs it on its worker
 * looper before finishing.
 */
class LockScreenCheckTask(context: Context) : Callable<Boolean> {
    private val appContext = context.applicationContext

    override fun call(): Boolean {
        val keyguard = appContext.getSystemService(Context.KEYGUARD_SERVICE) as? KeyguardManager
        val power = appContext.getSystemService(Context.POWER_SERVICE) as? PowerManager
        val locked = keyguard?.isKeyguardLocked ?: false
        val screenOff = power?.isInteractive == false
        return locked || screenOff
    }
}
