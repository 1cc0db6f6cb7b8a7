package com.miui.personalassistant.utils.wallpaper;

/**
 * The wallpaper's colour hints, as the platform's WallpaperColors.getColorHints gives them
 * (WallpaperColors.HINT_SUPPORTS_DARK_TEXT = 1, HINT_SUPPORTS_DARK_THEME = 2: a dark wallpaper).
 */
public class WallpaperColorsCompat {

    private final int mColorHints;

    public WallpaperColorsCompat(int colorHints) {
        mColorHints = colorHints;
    }

    public int getColorHints() {
        return mColorHints;
    }
}
