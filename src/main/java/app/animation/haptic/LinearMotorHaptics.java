/*
 * Plays feedback on devices with a linear motor. The default effect is queued on TaskBase through
 * a mode-0 HapticTask, so its exceptions are logged, while view and layout feedback go straight to
 * HapticCompat on the calling thread.
 */
package app.animation.haptic;

import android.view.View;

import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.service.shortcut.page.index.HapticCompatRelativeLayout;

import app.task2.TaskBase;
import app.vibration.HapticHelper;

import miuix.view.HapticCompat;

/**
 * Haptics for devices with a linear motor.
 */
public final class LinearMotorHaptics extends Haptics {
    public final HapticHelper hapticHelper =
            new HapticHelper(PAApplication.instance);

    @Override
    public final void playDefault() {
        TaskBase.execute(new HapticTask(
                new HapticAction(this, 2), 0));
    }

    @Override
    public final void playOnView(View view) {
        HapticCompat.performHapticFeedback(view, miuix.view.f_2.m);
    }

    @Override
    public final void playOnLayout(HapticCompatRelativeLayout layout) {
        HapticCompat.performHapticFeedback(layout, miuix.view.f_2.m);
    }
}
