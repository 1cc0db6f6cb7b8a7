/*
 * Process-wide holder of whether the wallpaper counts as dark, created lazily under a lock and
 * refreshed through update.
 */
package com.miui.personalassistant.utils.wallpaper;

public class WallpaperColorInfo {

    private static final Object sInstanceLock = new Object();
    private static WallpaperColorInfo sInstance;

    private boolean mIsDark;

    public static WallpaperColorInfo getInstance() {
        synchronized (sInstanceLock) {
            if (sInstance == null) {
                sInstance = new WallpaperColorInfo();
            }
            return sInstance;
        }
    }

    public boolean isDark() {
        return mIsDark;
    }

    public  void update(WallpaperColorsCompat colors) {
        // Null colors clear the flag; otherwise it is set only when the hint bit with value 2 is
        // present.
        mIsDark = colors != null &&
                (colors.getColorHints() & 2) > 0;
    }
}
