/*
 * Supplies a bitmap decoded from a raw resource when the one passed in is null or recycled, and
 * recycles bitmaps while skipping null and already recycled ones. isBitmapNull is the shared test:
 * decodeBitmap uses it to decide whether to decode, and the recycle helper applies the same
 * condition.
 */
package com.miui.home.launcher.assistant.transition.core.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.miui.personalassistant.config.PALog;

import java.io.IOException;
import java.io.InputStream;

public class PictureDecoder {
    private static final String TAG = "PictureDecoder";

    /**
     * Returns the given bitmap unchanged when it is usable; otherwise it decodes resource id i and
     * returns null if decoding throws an Exception. The stream is closed on success and on
     * Exception, and the outer Throwable handler closes it before rethrowing Errors such as
     * OutOfMemoryError.
     */
    public static Bitmap decodeBitmap(Context context, Bitmap bitmap, int i) {
        InputStream inputStream = null;
        try {
            if (isBitmapNull(bitmap)) {
                try {
                    inputStream = context.getResources().openRawResource(i);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // RGB_565 stores 2 bytes per pixel instead of the 4 used by ARGB_8888. This
                    // halves memory use but drops alpha.
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    bitmap = miui.graphics.BitmapFactory.decodeStream(inputStream, null, options);
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            PALog.e(TAG, "decodeBitmap is close error", e);
                        }
                    }
                } catch (Exception e2) {
                    PALog.e(TAG, "decodeBitmap error", e2);
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e3) {
                            PALog.e(TAG, "decodeBitmap is close error", e3);
                        }
                    }
                    return null;
                }
            }
            return bitmap;
        } catch (Throwable th) {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e4) {
                    PALog.e(TAG, "decodeBitmap is close error", e4);
                }
            }
            throw th;
        }
    }

    /**
     * A recycled bitmap counts as null because its pixels can no longer be drawn.
     */
    public static boolean isBitmapNull(Bitmap bitmap) {
        return bitmap == null || bitmap.isRecycled();
    }

    /**
     * A null array is ignored. Each element goes through the single-bitmap overload, which skips
     * null entries.
     */
    public static void recycleBitmapSafely(Bitmap... bitmapArr) {
        if (bitmapArr != null) {
            for (Bitmap bitmap : bitmapArr) {
                recycleBitmapSafely(bitmap);
            }
        }
    }

    /**
     * Exceptions from recycle are logged rather than thrown.
     */
    public static void recycleBitmapSafely(Bitmap bitmap) {
        try {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        } catch (Exception e) {
            PALog.e(TAG, "recycleBitmapSafly error", e);
        }
    }
}
