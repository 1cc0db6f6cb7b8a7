/*
 * Callback that SleepReceiver invokes, with no arguments, on each sleep-update broadcast.
 */
package com.miui.home.launcher.assistant.transition.service.personalmanage.health.sleep;

public interface SleepInfoChangeListener {
    void onChanged();
}
