/*
 * A Runnable whose target depends on taskType. With 0, the target is treated as an EditText, which
 * is focused and gets the soft keyboard through MiscUtils.showSoftInput. With any other value, it
 * is treated as VibrationHaptics and plays haptic 1.
 */
package com.miui.personalassistant.utils;

import android.widget.EditText;

import app.animation.haptic.VibrationHaptics;

public final class DelayedFocusTask implements Runnable {
    public final int taskType;
    public final Object target;

    public DelayedFocusTask(Object target, int taskType) {
        this.taskType = taskType;
        this.target = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // target must match taskType, because run casts it without checking and a mismatch throws
        // ClassCastException.
        switch (this.taskType) {
            case 0:
                EditText editText = (EditText) this.target;
                editText.requestFocus();
                MiscUtils.showSoftInput(editText);
                return;
            default:
                VibrationHaptics vibrationHaptics = (VibrationHaptics) this.target;
                vibrationHaptics.hapticHelper.performHaptic(1);
                return;
        }
    }
}
