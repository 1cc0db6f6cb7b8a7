package app.animation.haptic;

import android.view.View;

import com.miui.personalassistant.service.shortcut.page.index.HapticCompatRelativeLayout;
import com.miui.personalassistant.utils.SystemProps;

import miui.util.HapticFeedbackUtil;

/**
 * Haptic feedback provider chosen by the device's haptic capabilities.
 */
public abstract class Haptics {
    public static final Object lock = new Object();
    public static Haptics instance;

    /**
     * Lazily creates the provider under a lock.
     */
    public static Haptics getInstance() {
        Haptics haptics;
        // Every call takes the lock, so the provider is created once even when first calls race.
        synchronized (lock) {
            if (instance == null) {
                // The choice is fixed on the first call: version 2.0 wins over a linear motor, and
                // a missing property counts as 1.0.
                String prop = SystemProps.getPropertyOrDefault("sys.haptic.version", "1.0");
                if ("2.0".equals(prop)) {
                    instance = new VibrationHaptics();
                } else if (HapticFeedbackUtil.isSupportLinearMotorVibrate()) {
                    instance = new LinearMotorHaptics();
                } else {
                    instance = new NoOpHaptics();
                }
            }
            haptics = instance;
        }
        return haptics;
    }

    /**
     * Chooses and creates the provider ahead of use (the start-up background task calls this), so
     * the first feedback does not pay for loading its classes.
     */
    public static void preloadClasses() {
        getInstance();
    }

    /**
     * Playing default haptic feedback
     */
    public abstract void playDefault();

    /**
     * Playing haptic feedback when user click a view
     * @param view Click event target view
     */
    public abstract void playOnView(View view);

    /**
     * Playing haptic feedback when user click a layout
     * @param layout Click event target layout
     */
    public abstract void playOnLayout(HapticCompatRelativeLayout layout);
}
