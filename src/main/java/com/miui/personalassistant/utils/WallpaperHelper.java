/*
 * Bitmap and color helpers for drawables: a drawable is rendered into a bitmap at a requested
 * size, and that bitmap can be shrunk step by step to one pixel to get an averaged color.
 * mixColors composites one ARGB color over another.
 */
package com.miui.personalassistant.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

public class WallpaperHelper {

    private WallpaperHelper() {
    }

    /**
     * Requests the intrinsic size, so a BitmapDrawable comes back as its own bitmap, not a copy.
     */
    public static Bitmap getBitmapFromDrawable(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        return getBitmapFromDrawable(drawable, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    }

    /**
     * 获取drawable模糊后的颜色
     *
     * @throws IllegalArgumentException
     */
    public static int getBlurColorFromDrawable(@NonNull Drawable drawable) throws IllegalArgumentException {
        Bitmap bitmap = getBitmapFromDrawable(drawable);
        if (bitmap == null) {
            throw new IllegalArgumentException("drawable == null");
        }
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // Width is halved first at full height, then height, with filtering each time so
            // neighbouring pixels blend; e.g. a 10x6 bitmap goes 5x6, 2x6, 1x6, then 1x3, 1x1, and
            // that last pixel holds the blurred color.
            while (width > 1) {
                width /= 2;
                if (width < 1) {
                    width = 1;
                }
                bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
            }
            while (height > 1) {
                height /= 2;
                if (height < 1) {
                    height = 1;
                }
                bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
            }

            return bitmap.getPixel(0, 0);
        } finally {
            bitmap.recycle();
        }
    }

    /**
     * 混合颜色
     */
    public static int mixColors(int colorForeground, int colorBelow) {
        float alphaTop = Color.alpha(colorForeground) / 255f; //标准化到浮点类型
        float alphaBelow = Color.alpha(colorBelow) / 255f;
        // Source-over blend: the result alpha is the union of both coverages, and each channel is
        // weighted by its coverage and divided by a. E.g. white at alpha 51 over opaque black
        // gives a = 1 and channels of 51.
        float a = alphaTop + alphaBelow - alphaTop * alphaBelow; //混合后的alpha值
        int r = (int) ((Color.red(colorForeground) * alphaTop
                + Color.red(colorBelow) * alphaBelow * (1 - alphaTop)) / a);

        int g = (int) ((Color.green(colorForeground) * alphaTop
                + Color.green(colorBelow) * alphaBelow * (1 - alphaTop)) / a);

        int b = (int) ((Color.blue(colorForeground) * alphaTop
                + Color.blue(colorBelow) * alphaBelow * (1 - alphaTop)) / a);
        // When both inputs are fully transparent a is 0, the channels become NaN, and the casts
        // turn them into 0.
        return Color.argb((int) (a * 255), r, g, b);
    }

    public static Bitmap getBitmapFromDrawable(@NonNull Drawable drawable, int acquiredWidth, int acquiredHeight) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        // A zero intrinsic dimension yields null.
        if (width == 0 || height == 0) {
            return null;
        }
        if (drawable instanceof BitmapDrawable
                && acquiredWidth == width && acquiredHeight == height) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Opaque drawables get the 16-bit RGB_565 config without alpha; anything else gets
        // ARGB_8888.
        Bitmap bitmap = Bitmap.createBitmap(acquiredWidth, acquiredHeight, drawable.getOpacity() != PixelFormat.OPAQUE
                ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.save();
        // Drawing at intrinsic bounds under this scale fills the requested size, e.g. 100x50 into
        // 50x50 scales by 0.5 and 1.0. setBounds leaves the caller's drawable with these bounds
        // afterwards.
        canvas.scale((acquiredWidth * 1.0f) / width, (acquiredHeight * 1.0f) / height);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        canvas.restore();
        return bitmap;
    }

}
