/*
 * Watches one system setting and asks the overlay window's wallpaper manager to re-adapt the home
 * view asynchronously on each change. The register and unregister methods both do nothing on
 * devices without dark mode support, which keeps them paired. Callbacks run on the handler given
 * to the constructor.
 */
package com.miui.personalassistant.utils.wallpaper;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;

import com.miui.personalassistant.core.overlay.AssistantOverlayWindow;
import com.miui.personalassistant.utils.DisplayUtil;

public class WallpaperObserver extends ContentObserver {
    public static final String KEY_DARKEN_WALLPAPER = "darken_wallpaper_under_dark_mode";

    public WallpaperObserver(Handler handler) {
        super(handler);
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        // The window may not exist yet or any more; the change is then ignored.
        AssistantOverlayWindow window = AssistantOverlayWindow.getInstance();
        if (window == null) {
            return;
        }
        DesktopWallpaperManager wallpaperManager = window.desktopWallpaperManager;
        if (wallpaperManager != null) {
            wallpaperManager.adaptHomeToWallpaperAsync(null);
        }
    }

    /**
     * Register an observer
     * @param context context of observed area
     */
    public void register(Context context) {
        if (!DisplayUtil.supportDarkMode()) {
            return;
        }
        // Passing false means only this exact setting URI, not its descendants, triggers onChange.
        context.getContentResolver().registerContentObserver(Settings.System.getUriFor(KEY_DARKEN_WALLPAPER), false, this);
    }

    /**
     * Unregister the observer
     * @param context context
     */
    public void unregister (Context context) {
        if (!DisplayUtil.supportDarkMode()) {
            return;
        }
        // Because register uses the same check, this never unregisters an observer that was never
        // registered.
        context.getContentResolver().unregisterContentObserver(this);
    }
}
