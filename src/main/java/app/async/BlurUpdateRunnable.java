/*
 * Runnable that, when run, unregisters its stored blur target from the shared BlurManager
 * instance. The target is fixed at construction and read once per run.
 */
package app.async;

import app.task.BackgroundBlurTarget;
import com.miui.personalassistant.core.blur.BlurManager;

public final class BlurUpdateRunnable implements Runnable {
    @Override
    public final void run() {
        BlurManager blurManager = BlurManager.INSTANCE;
        BackgroundBlurTarget target = owner;
        blurManager.getClass();
        BlurManager.INSTANCE.removeObserver(target);
    }

    public BlurUpdateRunnable(BackgroundBlurTarget owner) {
        this.owner = owner;
    }

    public final BackgroundBlurTarget owner;
}
