/*
 * Widget filter that returns true for every key and status map, null included; PROVIDER holds a
 * provider class name as a string.
 */
package com.miui.personalassistant.homepage.cell.utils;

import java.util.Map;

public class CameraLens2Filter implements DefaultConfig.WidgetFilter {

    public static final String PROVIDER = "com.android.camera2.compat.theme.custom.cv.widget.CameraLens2WidgetProvider";

    @Override
    public boolean filter(String key, Map<String, Boolean> statuses) {
        return true;
    }
}
