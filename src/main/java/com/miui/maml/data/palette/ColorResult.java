/*
 * Collects the integer outputs of one palette calculation in a map keyed by the three string
 * constants; an instance from create() is filled through chained setters and read back by key with
 * a caller-supplied default.
 */
package com.miui.maml.data.palette;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Result container for palette calculation operations
 */
public class ColorResult {
    public static final String PALETTE_COLOR = "paletteColor";
    public static final String MAIN_COLOR = "mainColor";
    public static final String IS_DEEP = "isdeep";

    /**
     * Each setter overwrites its key, so only the last value per key is kept; keys never set stay
     * absent and hasColor reports false for them.
     */
    private final Map<String, Integer> mColors = new HashMap<>();

    private ColorResult() {
    }

    public static ColorResult create() {
        return new ColorResult();
    }

    public ColorResult setMainColor(int color) {
        mColors.put(MAIN_COLOR, color);
        return this;
    }

    public ColorResult setPaletteColor(int color) {
        mColors.put(PALETTE_COLOR, color);
        return this;
    }

    public ColorResult setIsDeep(int isDeep) {
        mColors.put(IS_DEEP, isDeep);
        return this;
    }

    public int getColor(String type, int defaultValue) {
        return mColors.getOrDefault(type, defaultValue);
    }

    public boolean hasColor(String type) {
        return mColors.containsKey(type);
    }

    public Set<String> getColorTypes() {
        return mColors.keySet();
    }

    public boolean isEmpty() {
        return mColors.isEmpty();
    }
}
