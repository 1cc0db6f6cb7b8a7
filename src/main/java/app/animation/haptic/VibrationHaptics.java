/*
 * Plays feedback on devices whose haptic version property is 2.0. Each of the three calls is
 * queued on TaskBase inside a mode-0 HapticTask, so exceptions are logged, not thrown;
 * playOnLayout ends in hapticHelper.performHapticFeedback(0) through ScheduledHapticTask.
 */
package app.animation.haptic;

import android.view.View;

import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.service.shortcut.page.index.HapticCompatRelativeLayout;
import com.miui.personalassistant.utils.DelayedFocusTask;

import app.task2.TaskBase;
import app.vibration.HapticHelper;

/**
 * Haptics for devices reporting haptic version 2.0.
 */
public final class VibrationHaptics extends Haptics {
    public final HapticHelper hapticHelper =
            new HapticHelper(PAApplication.instance);

    @Override
    public final void playDefault() {
        TaskBase.execute(new HapticTask(new HapticAction(this, 0), 0));
    }

    @Override
    public final void playOnView(View view) {
        TaskBase.execute(
                new HapticTask(new DelayedFocusTask(this, 1), 0));
    }

    @Override
    public final void playOnLayout(HapticCompatRelativeLayout layout) {
        TaskBase.execute(new HapticTask(new ScheduledHapticTask(this), 0));
    }
}
