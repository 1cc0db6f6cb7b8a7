package app.animation.haptic;

/**
 * Runnable that performs the haptic helper's feedback with code 0.
 */
public final class ScheduledHapticTask implements Runnable {
    public final VibrationHaptics owner;

    public ScheduledHapticTask(VibrationHaptics owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // VibrationHaptics wraps this in a mode-0 HapticTask, so an exception here is logged.
        owner.hapticHelper.performHapticFeedback(0);
    }
}
