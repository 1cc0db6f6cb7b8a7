/*
 * Widget filter that returns false for any key and status map, null included; PROVIDER holds a
 * provider class name as a string.
 */
package com.miui.personalassistant.homepage.cell.utils;

import java.util.Map;

public class AgendaFilter implements DefaultConfig.WidgetFilter {

    public static final String PROVIDER = "com.android.calendar.widget.NearEventAppWidget";

    @Override
    public boolean filter(String key, Map<String, Boolean> statuses) {
        return false;
    }
}
