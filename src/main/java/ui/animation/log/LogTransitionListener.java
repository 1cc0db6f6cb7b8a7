/*
 * Logs each cancelled animation transition at info level as the target tag followed by "
 * onCancel", after the base class handles it.
 */
package ui.animation.log;

import android.util.Log;

import com.miui.personalassistant.utils.DebugLog;

import miuix.animation.listener.TransitionListener;

public final class LogTransitionListener extends TransitionListener {
    @Override
    public final void onCancel(Object toTag) {
        super.onCancel(toTag);
        String message = toTag + " onCancel";
        boolean debugEnabled = DebugLog.debugEnabled;
        Log.i("b", message);
    }
}
