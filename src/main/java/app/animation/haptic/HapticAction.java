package app.animation.haptic;

import app.vibration.HapticHelper;

/**
 * Runnable behind a Haptics' playDefault: plays the owner's haptic helper feedback. type tells the
 * owner apart: 0 a VibrationHaptics, 2 a LinearMotorHaptics; another owner throws
 * ClassCastException in run, which the mode-0 HapticTask around it logs.
 */
public final class HapticAction implements Runnable {
    public final Haptics owner;
    public final int type;

    public HapticAction(Haptics owner, int type) {
        this.owner = owner;
        this.type = type;
    }

    @Override
    public final void run() {
        HapticHelper helper = type == 0
                ? ((VibrationHaptics) owner).hapticHelper
                : ((LinearMotorHaptics) owner).hapticHelper;
        helper.performHapticFeedback(0);
    }
}
