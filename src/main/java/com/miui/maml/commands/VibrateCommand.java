/*
 * Turns a vibrate action element into one one-shot vibration. The constructor builds expressions
 * from the millis and amplitude attributes, and each perform evaluates them against the root's
 * variables. It then asks the system vibrator for a single pulse. Nothing is sent when either
 * value is zero or negative, and devices without amplitude control get the default strength.
 */
package com.miui.maml.commands;

import android.os.VibrationEffect;
import android.os.Vibrator;

import com.miui.maml.ActionCommand;
import com.miui.maml.data.Expression;
import com.miui.maml.elements.ScreenElement;
import com.miui.maml.util.MamlLog;

import org.w3c.dom.Element;

public class VibrateCommand extends ActionCommand {
    private static final String LOG_TAG = "VibrateCommand";
    public static final String TAG_NAME = "VibrateCommand";

    private Expression mAmplitude;
    private Expression mMillis;
    /**
     * Fetched once through the context's vibrator service while the command is built, then reused
     * for every perform.
     */
    private final Vibrator mVibrator = (Vibrator) getContext().getSystemService("vibrator");

    public VibrateCommand(ScreenElement root, Element ele) {
        super(root);
        this.mMillis = Expression.build(root.getVariables(), ele.getAttribute("millis"));
        this.mAmplitude = Expression.build(root.getVariables(), ele.getAttribute("amplitude"));
    }

    private long getMilliseconds() {
        // A null expression yields 0, which makes doPerform skip the vibration; the cast
        // truncates, so 0.9 becomes 0.
        return this.mMillis != null ? (long) this.mMillis.evaluate() : 0;
    }

    private int getAmplitude() {
        return this.mAmplitude != null ? (int) this.mAmplitude.evaluate() : 0;
    }

    @Override // com.miui.maml.ActionCommand
    public void doPerform() {
        long milliseconds = getMilliseconds();
        int amplitude = getAmplitude();
        // Both values must be positive; for example, millis 200 with amplitude 0 is only logged.
        if (milliseconds <= 0 || amplitude <= 0) {
            MamlLog.w(LOG_TAG, "milliseconds=" + milliseconds + " amplitude=" + amplitude + ",milliseconds or amplitude is less than 0, return");
        } else if (this.mVibrator.hasAmplitudeControl()) {
            this.mVibrator.vibrate(VibrationEffect.createOneShot(milliseconds, amplitude));
        } else {
            // -1 is VibrationEffect.DEFAULT_AMPLITUDE, so the configured amplitude is ignored on
            // this path.
            this.mVibrator.vibrate(VibrationEffect.createOneShot(milliseconds, -1));
        }
    }
}
