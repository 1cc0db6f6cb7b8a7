/*
 * Widget filter that returns false for every key and status map, null included; PROVIDER holds a
 * provider class name as a string.
 */
package com.miui.personalassistant.homepage.cell.utils;

import java.util.Map;

public class ScreenDurationFilter implements DefaultConfig.WidgetFilter {

    public static final String PROVIDER = "com.xiaomi.misettings.usagestats.widget.desktop.widget.SimpleUsageStatsWidget";

    @Override
    public boolean filter(String key, Map<String, Boolean> statuses) {
        return false;
    }
}
