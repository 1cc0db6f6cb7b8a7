package app.vibration

import android.content.Context
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.Log

/**
 * Plays the app's haptic feedback on the device vibrator; the feedback id is only logged.
 */
class HapticHelper(context: Context) {
    private val vibrator: Vibrator? = context.getSystemService(Vibrator::class.java)

    fun performHapticFeedback(id: Int) {
        val vibrator = vibrator
        if (vibrator == null || !vibrator.hasVibrator()) {
            Log.w(TAG, "performHapticFeedback($id): no vibrator")
            return
        }
        vibrator.vibrate(VibrationEffect.createPredefined(VibrationEffect.EFFECT_CLICK))
    }

    fun performHaptic(id: Int) = performHapticFeedback(id)

    companion object {
        private const val TAG = "HapticHelper"
    }
}
