/*
 * Widget filter that returns true for any key and status map; PROVIDER holds a provider class name
 * as a string.
 */
package com.miui.personalassistant.homepage.cell.utils;

import java.util.Map;

public class NoteBoardFilter implements DefaultConfig.WidgetFilter {

    public static final String PROVIDER = "com.miui.notes.widget.NoteWidgetProvider_4x2";

    @Override
    public boolean filter(String key, Map<String, Boolean> statuses) {
        return true;
    }
}
