/*
 * Holds the result of one background query: step info, sleep info and whether sleep should be
 * shown.
 */
package com.miui.home.launcher.assistant.transition.service.personalmanage.health;

import com.miui.home.launcher.assistant.transition.service.personalmanage.health.step.StepItem;
import com.miui.personalassistant.personalmanage.sleep.SleepInfo;

public class HealthInfo {
    public StepItem.SportInfo sportInfo;
    public SleepInfo sleepInfo;
    public boolean showSleep;
}
