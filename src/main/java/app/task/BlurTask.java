/*
 * Runnable that registers its stored target as an observer of the shared blur manager when it
 * runs.
 */
package app.task;

import com.miui.personalassistant.core.blur.WidgetBackgroundBlurManager;

public final class BlurTask implements Runnable {
    public final BackgroundBlurTarget target;

    public BlurTask(BackgroundBlurTarget target) {
        this.target = target;
    }

    @Override
    public final void run() {
        // getClass throws NullPointerException if INSTANCE is null.
        WidgetBackgroundBlurManager.INSTANCE.getClass();
        WidgetBackgroundBlurManager.INSTANCE.addObserver(this.target);
    }
}
