package com.miui.personalassistant.utils.wallpaper;

import android.app.AppGlobals;
import android.app.Application;
import android.app.WallpaperColors;
import android.app.WallpaperManager;
import android.util.Log;

/**
 * Whether the home wallpaper is light, so text and icons over it are drawn dark. Colour modes: 0
 * a dark wallpaper (light content), 1 a light wallpaper (dark content). The wallpaper's own
 * colour hints decide (WallpaperColors.HINT_SUPPORTS_DARK_TEXT); the header and status bar areas
 * follow the whole wallpaper.
 */
public final class WallpaperUtils {

    public static final int MODE_DARK_WALLPAPER = 0;
    public static final int MODE_LIGHT_WALLPAPER = 1;

    private WallpaperUtils() {
    }

    public static boolean hasAppliedLightWallpaper() {
        Application app = AppGlobals.getInitialApplication();
        if (app == null) {
            return false;
        }
        try {
            WallpaperColors colors = WallpaperManager.getInstance(app).getWallpaperColors(WallpaperManager.FLAG_SYSTEM);
            return colors != null && (colors.getColorHints() & WallpaperColors.HINT_SUPPORTS_DARK_TEXT) != 0;
        } catch (RuntimeException e) {
            Log.e("WallpaperUtils", "hasAppliedLightWallpaper", e);
            return false;
        }
    }

    public static boolean hasLightBgForStatusBar() {
        return hasAppliedLightWallpaper();
    }

    public static int getCurrentWallpaperColorMode() {
        return hasAppliedLightWallpaper() ? MODE_LIGHT_WALLPAPER : MODE_DARK_WALLPAPER;
    }

    public static int getCurrentWallPaperHeadColorMode() {
        return getCurrentWallpaperColorMode();
    }

    public static int getCurrentStatusBarAreaColorMode() {
        return getCurrentWallpaperColorMode();
    }
}
