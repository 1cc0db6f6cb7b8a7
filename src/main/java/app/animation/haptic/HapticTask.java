/*
 * Wraps work for TaskBase.execute. Mode 0 runs a Runnable target and logs its exceptions rather
 * than rethrowing them. Any other mode treats the target as a GroupButtonsPanel and passes panel.e
 * plus the bottom system-bar inset to ViewUtils.f. The mode must match the target's type, or the
 * cast in run throws ClassCastException.
 */
package app.animation.haptic;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import miui.util.Log;

import miuix.appcompat.app.GroupButtonsPanel;
import miuix.internal.util.ViewUtils;

/**
 * Runnable dispatching on mode: 0 runs the wrapped runnable and logs failures;
 * otherwise updates a GroupButtonsPanel with the bottom system inset.
 */
public final class HapticTask implements Runnable {
    public final int mode;
    public final Object target;

    public HapticTask(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                Runnable r = (Runnable) target;
                try {
                    r.run();
                } catch (Exception e) {
                    Log.e("Launcher.Haptic", "performHapticFeedback error", e);
                }
                break;
            }
            default: {
                GroupButtonsPanel panel = (GroupButtonsPanel) target;
                int navBarH = 0;
                WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(panel);
                // The inset is added only when root insets exist and this check passes; otherwise
                // the value passed on is panel.e alone.
                if (insets != null && miuix.core.util.t_2.k(panel)) {
                    navBarH = insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom;
                }
                ViewUtils.f(panel.e + navBarH, panel);
                break;
            }
        }
    }
}
