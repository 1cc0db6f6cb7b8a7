/*
 * Filter callback named "electricity" whose filter returns true for every cell key and map.
 */
package com.miui.personalassistant.homepage.cell.utils;

import java.util.Map;

public class ElectricityFilter implements DefaultConfig.FilterCallback {
    public static final String NAME = "electricity";

    @Override
    public boolean filter(String cellKey, Map<String, Boolean> map) {
        return true;
    }
}
