/*
 * Widget filter that returns false for any input; SERVICE_KEY holds the string premium_app.
 */
package com.miui.personalassistant.homepage.cell.utils;

import java.util.Map;

public class PremiumAppFilter implements DefaultConfig.WidgetFilter {

    public static final String SERVICE_KEY = "premium_app";

    @Override
    public boolean filter(String key, Map<String, Boolean> statuses) {
        return false;
    }
}
