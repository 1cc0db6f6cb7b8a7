/*
 * Widget filter that always returns true and ignores both arguments; PROVIDER holds a provider
 * class name as a string.
 */
package com.miui.personalassistant.homepage.cell.utils;

import java.util.Map;

public class CameraLensFilter implements DefaultConfig.WidgetFilter {

    public static final String PROVIDER = "com.android.camera2.compat.theme.custom.cv.widget.CameraLensWidgetProvider";

    @Override
    public boolean filter(String key, Map<String, Boolean> statuses) {
        return true;
    }
}
