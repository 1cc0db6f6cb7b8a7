/*
 * Decides whether the screen counts as hidden behind the lock screen, as a Callable so it can run
 * on an executor. It joins the power manager's screen-on flag, the keyguard lock flag and the
 * default display's state. A null context yields false, and so does any thrown exception, which is
 * logged.
 */
package com.miui.personalassistant.utils

import android.app.KeyguardManager
import android.content.Context
import android.hardware.display.DisplayManager
import android.os.PowerManager
import android.util.Log
import android.view.Display
import java.util.concurrent.Callable

class LockScreenChecker(private val context: Context?) : Callable<Boolean> {
    override fun call(): Boolean {
        return context?.run {
            runCatching {
                val pm = getSystemService(Context.POWER_SERVICE) as PowerManager
                val notInteractive = !pm.isScreenOn
                val keyguardLocked = (getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager).isKeyguardLocked

                val displayManager = applicationContext?.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
                val displayState = displayManager.getDisplay(Display.DEFAULT_DISPLAY).state
                // An off or dozing display counts as hidden even when the keyguard is unlocked.
                val displayOffToHide = displayState == Display.STATE_OFF || displayState == Display.STATE_DOZE || displayState == Display.STATE_DOZE_SUSPEND

                // STATE_UNKNOWN counts only if the screen is also reported off; an unlocked
                // keyguard with STATE_ON gives false.
                val invisible = keyguardLocked || displayOffToHide || (notInteractive && displayState == Display.STATE_UNKNOWN)
                Log.i(TAG, "isLockScreen = $invisible, notInteractive = $notInteractive, keyguardLocked = $keyguardLocked, displayState = $displayState")
                invisible
            }.onSuccess {
                // Returns from call directly, so the fallback false below is reached only after a
                // failure.
                return it
            }.onFailure {
                Log.e(TAG, "isLockScreen error", it)
            }
            return false
        } ?: false
    }

    companion object {
        private const val TAG = "LockScreenUtils"
    }
}
