/*
 * Static helpers for bitmaps and display state: they round the corners of a bitmap, allocate
 * bitmaps without throwing, decode a content URI at a reduced sample size, draw a view into a
 * bitmap, read the wallpaper, and check dark mode, layout direction and force-dark.
 * toRoundedCorners allocates through createBitmapSafely, and isForceDarkAllowed builds on
 * isDarkMode. Most failures come back as null or false instead of an exception, so callers must
 * check the result.
 */
package com.miui.personalassistant.utils;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.database.oldsettings.SettingLogHelper;

import app.image.DrawingCacheHost;
import androidx.core.content.ContextCompat;

import java.io.InputStream;

public final class DisplayUtil {
    private static final String TAG = "DisplayUtil";

    /**
     * Draws the source through a clamped BitmapShader onto a new ARGB_8888 bitmap of the same
     * size, so pixels outside the rounded rectangle stay transparent. The input is left unchanged.
     * A null input, or a failed or zero-size allocation, returns null.
     */
    public static Bitmap toRoundedCorners(Bitmap bitmap, float radius) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap createBitmapSafely = createBitmapSafely(width, height, Bitmap.Config.ARGB_8888);
        if (createBitmapSafely == null) {
            return null;
        }
        Paint paint = new Paint(1);
        Shader.TileMode tileMode = Shader.TileMode.CLAMP;
        paint.setShader(new BitmapShader(bitmap, tileMode, tileMode));
        new Canvas(createBitmapSafely).drawRoundRect(new RectF(0.0f, 0.0f, width, height), radius, radius, paint);
        return createBitmapSafely;
    }

    /**
     * OutOfMemoryError has its own catch because it is an Error, not an Exception. Together with
     * the size check, this means callers get null instead of a throw.
     */
    public static Bitmap createBitmapSafely(int width, int height, Bitmap.Config config) {
        if (width <= 0 || height <= 0) {
            Log.w(TAG, "createBitmapSafely invalid size: " + width + "x" + height);
            return null;
        }
        try {
            return Bitmap.createBitmap(width, height, config);
        } catch (OutOfMemoryError | Exception e) {
            Log.e(TAG, "createBitmapSafely failed: " + width + "x" + height, e);
            return null;
        }
    }

    /**
     * Works in two passes because the bounds-only decode consumes its stream. The first pass reads
     * only the image size. The second pass reopens the URI and decodes with a power-of-two sample
     * size. Either stream failing to open gives null, and I/O errors propagate to the caller.
     */
    public static Bitmap loadSampledBitmap(PAApplication application, Uri uri, int reqWidth, int reqHeight) throws Exception {
        InputStream openInputStream = application.getContentResolver().openInputStream(uri);
        if (openInputStream != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try {
                BitmapFactory.decodeStream(openInputStream, null, options);
            } finally {
                openInputStream.close();
            }
            int outHeight = options.outHeight;
            int outWidth = options.outWidth;
            int sampleSize = 1;
            // Doubles the sample size while half of each dimension, divided by it, still meets the
            // request, so the result is never smaller than asked. Example, 4000x3000 requested at
            // 1000x750: the halves 2000x1500 pass at 1 and at 2 and fail at 4, so inSampleSize is
            // 4 and the output is 1000x750.
            if (outHeight > reqHeight || outWidth > reqWidth) {
                int halfHeight = outHeight / 2;
                int halfWidth = outWidth / 2;
                while (halfHeight / sampleSize >= reqHeight && halfWidth / sampleSize >= reqWidth) {
                    sampleSize *= 2;
                }
            }
            options.inSampleSize = sampleSize;
            InputStream openInputStream2 = application.getContentResolver().openInputStream(uri);
            if (openInputStream2 != null) {
                options.inJustDecodeBounds = false;
                try {
                    return BitmapFactory.decodeStream(openInputStream2, null, options);
                } finally {
                    openInputStream2.close();
                }
            }
        }
        return null;
    }

    /**
     * Adds 0.5 before truncating so the result rounds to the nearest pixel. For example, 10dp at
     * density 2.75 gives 27.5 + 0.5, which is 28px.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) ((context.getResources().getDisplayMetrics().density * dp) + 0.5f);
    }

    /**
     * Returns null on foldable devices, when the wallpaper drawable is not a BitmapDrawable, and
     * on any exception, which is logged.
     */
    public static Bitmap getCurrentWallpaper(WallpaperManager wallpaperManager) {
        if (DeviceUtils.isFoldable) {
            return null;
        }
        try {
            Drawable drawable = wallpaperManager.getDrawable();
            if (drawable instanceof BitmapDrawable) {
                return ((BitmapDrawable) drawable).getBitmap();
            }
            return null;
        } catch (Exception e) {
            SettingLogHelper.logError("getCurrentWallpaper error, e=", TAG, e);
            return null;
        }
    }

    /**
     * Draws the view at its current size, optionally over a drawable resource painted first as a
     * backdrop. A view with zero size makes createBitmap throw, which yields null. A bitmap that
     * was partly drawn before a failure is recycled. On a DrawingCacheHost, the cache status is
     * switched on for the draw and switched off again in finally, even on failure.
     */
    public static Bitmap captureView(View view, int backgroundResId, boolean drawBackground) {
        boolean isCacheHost = view instanceof DrawingCacheHost;
        if (isCacheHost) {
            ((DrawingCacheHost) view).setDrawingCacheStatus(true);
        }
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            if (drawBackground) {
                Drawable background = ContextCompat.getDrawable(view.getContext(), backgroundResId);
                if (background != null) {
                    background.setBounds(0, 0, view.getWidth(), view.getHeight());
                    background.draw(canvas);
                }
            }
            view.draw(canvas);
        } catch (Exception e) {
            Log.e(TAG, "getDrawingCache error", e);
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
                bitmap = null;
            }
        } finally {
            if (isCacheHost) {
                ((DrawingCacheHost) view).setDrawingCacheStatus(false);
            }
        }
        return bitmap;
    }

    /**
     * A null context or any exception gives false.
     */
    public static boolean isDarkMode(Context context) {
        try {
            if (context != null) {
                if ((context.getResources().getConfiguration().uiMode & 48) == 32) {
                    return true;
                }
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    public static boolean isRtl(Resources resources) {
        return resources.getConfiguration().getLayoutDirection() == 1;
    }

    /**
     * Always false outside dark mode. The debug system property sets the starting value. The
     * theme's forceDarkAllowed attribute then overrides it whenever the theme defines the
     * attribute. A failure in either lookup keeps the previous value, and the TypedArray is
     * recycled in every case.
     */
    public static boolean isForceDarkAllowed(Context context) {
        if (!isDarkMode(context)) {
            return false;
        }
        boolean forceDark = false;
        try {
            forceDark = SystemPropertyHelper.getBooleanProperty("debug.hwui.force_dark");
        } catch (Exception ignored) {
        }
        TypedArray typedArray = null;
        try {
            typedArray = context.getTheme().obtainStyledAttributes(new int[]{android.R.attr.forceDarkAllowed});
            if (typedArray.hasValue(0)) {
                forceDark = typedArray.getBoolean(0, false);
            }
        } catch (Exception ignored) {
        } finally {
            if (typedArray != null) {
                try {
                    typedArray.recycle();
                } catch (Exception ignored) {
                }
            }
        }
        return forceDark;
    }
}
