/*
 * Widget filter that returns false whatever its arguments are; PROVIDER holds a provider class
 * name as a string.
 */
package com.miui.personalassistant.homepage.cell.utils;

import java.util.Map;

public class PedometerFilter implements DefaultConfig.WidgetFilter {

    public static final String PROVIDER = "com.mi.health.exercise.widget.StepRemoteWidgetProvider";

    @Override
    public boolean filter(String key, Map<String, Boolean> statuses) {
        return false;
    }
}
