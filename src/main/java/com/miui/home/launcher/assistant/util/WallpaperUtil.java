/*
 * Produces a blurred, downscaled copy of the current wallpaper, returning null when the wallpaper
 * is not a bitmap or any step throws.
 */
package com.miui.home.launcher.assistant.util;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.util.Device;
import com.xiaomi.smarthome.module.blur.JavaBlurProcess;

/**
 *壁纸相关的工具类
 */

public class WallpaperUtil {
    private static final String TAG = "WallpaperUtil";

    /**
     * 创建模糊的壁纸
     * @param context  应用context
     * @return 模糊后的壁纸bitmap
     */
    public static Bitmap createBlurWallpaper(Context context){
        try {
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
            Drawable wallpaperDrawable = wallpaperManager.getDrawable();
            if (wallpaperDrawable instanceof BitmapDrawable){
                Bitmap bitmap = ((BitmapDrawable)wallpaperDrawable).getBitmap();
                int bitmapHeight = bitmap.getHeight();
                int bitmapWidth = bitmap.getWidth();
                // Crops from the left edge to at most the display width, keeping the full height.
                int displayWidth = bitmapWidth > Device.getDisplayWidth(context) ? Device.getDisplayWidth(context): bitmapWidth;
                Matrix matrix = new Matrix();
                // Scales to one eighth, so a 1080x2400 crop becomes 135x300, which keeps the blur
                // cheap.
                matrix.postScale(0.125f, 0.125f);
                Bitmap b = Bitmap.createBitmap(bitmap, 0, 0, displayWidth,  bitmapHeight, matrix, false);
                long startTime = System.currentTimeMillis();
                Bitmap blurBitmap = new JavaBlurProcess().blur(b, 15.0f);
                PALog.i(TAG, "blur success time = " + (System.currentTimeMillis() - startTime));
                // The scaled intermediate is recycled after blurring to release its pixel memory.
                if (b!= null ){
                    b.recycle();
                }
                return blurBitmap;
            }

        } catch (Exception e){
            PALog.e(TAG, "createBlurWallpaper", e);
        }
        return null;
    }
}
