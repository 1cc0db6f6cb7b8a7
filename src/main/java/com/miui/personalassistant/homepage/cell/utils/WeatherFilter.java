/*
 * Widget filter that returns true for any key and status map.
 */
package com.miui.personalassistant.homepage.cell.utils;

import java.util.Map;

public class WeatherFilter implements DefaultConfig.WidgetFilter {

    @Override
    public boolean filter(String key, Map<String, Boolean> statuses) {
        return true;
    }
}
