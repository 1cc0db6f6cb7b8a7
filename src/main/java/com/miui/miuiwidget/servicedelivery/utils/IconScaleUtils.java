/*
 * Produces icon drawables no larger than a given pixel size. scaleIconDrawable picks a path by
 * runtime type: adaptive icons are drawn into a new ARGB_8888 bitmap, bitmap icons are resampled
 * to a maxSize square, and any other drawable, or null, comes back unchanged.
 */
package com.miui.miuiwidget.servicedelivery.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class IconScaleUtils {

    private static Drawable scaleAdaptiveIcon(Context context, AdaptiveIconDrawable original, int maxSize) {
        Drawable newDrawable = original;
        if (original == null) {
            return null;
        }

        // Each side is capped on its own, so 216x216 with maxSize 144 gives 144x144 while 100x100
        // stays 100x100. A non-positive intrinsic size, such as -1 for none, skips drawing and
        // returns the original.
        int w = Math.min(original.getIntrinsicWidth(), maxSize);
        int h = Math.min(original.getIntrinsicHeight(), maxSize);
        if (w > 0 && h > 0) {
            Bitmap newIcon = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(newIcon);
            // setBounds changes the caller's drawable, which keeps the bitmap's bounds after this
            // call.
            original.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            original.draw(canvas);
            newDrawable = new BitmapDrawable(context.getResources(), newIcon);
        }
        return newDrawable;
    }

    private static Drawable scaleDrawable(Context context, BitmapDrawable drawable, int maxSize) {
        if (drawable == null) {
            return null;
        }
        // Always outputs maxSize by maxSize with filtering, enlarging small bitmaps and squashing
        // non-square ones; maxSize must be positive because createScaledBitmap rejects zero or
        // negative sizes.
        Bitmap newIcon = Bitmap.createScaledBitmap(drawable.getBitmap(), maxSize, maxSize, true);
        return new BitmapDrawable(context.getResources(), newIcon);
    }

    public static Drawable scaleIconDrawable(Context context, Drawable drawable, int maxSize) {
        if (drawable == null) {
            return null;
        }

        if (drawable instanceof AdaptiveIconDrawable) {
            // If it's an adaptive icon use AdaptiveIconDrawable
            return scaleAdaptiveIcon(context, (AdaptiveIconDrawable) drawable, maxSize);
        } else if (drawable instanceof BitmapDrawable) {
            // If it's an icon, use BitmapDrawable
            return scaleDrawable(context, (BitmapDrawable) drawable, maxSize);
        } else {
            // other cases
            return drawable;
        }
    }
}
