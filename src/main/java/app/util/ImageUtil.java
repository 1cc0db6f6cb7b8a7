/*
 * Shrinks a bitmap to either a shorter-side limit or a total pixel budget and returns it as JPEG
 * bytes. A recycled input yields null, and a quality outside 1 to 100 becomes 95.
 */
package app.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public final class ImageUtil {
    // Scales the bitmap by the stricter of the side-length and pixel limits, then encodes it as JPEG.
    public static byte[] compressBitmap(Bitmap bitmap, int length, long pixels, int quality) {
        if (bitmap.isRecycled()) {
            hi.Logger.error("ImageUtils", "compressBitmapByParams Invalid bitmap input");
            return null;
        }
        // The side-length rule applies when length is positive and length squared is within the
        // pixel budget (or no budget is set); otherwise a positive pixel budget applies; otherwise no scaling.
        if (length > 0 && (pixels <= 0L || (long) length * length <= pixels)) {
            if (!bitmap.isRecycled()) {
                if (length <= 0) {
                    hi.Logger.error("ImageUtils", "compressBitmapToLength: length is " + length + " , return original bitmap");
                } else {
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    hi.Logger.info("ImageUtils",
                            androidx.recyclerview.widget.f_2.b(length, "compressBitmapToLength: length:", width, " width:",
                            " height:").append(height).toString());
                    // Scales only when both sides exceed length, shrinking so that the shorter
                    // side equals length.
                    if (length < width && length < height) {
                        int min = Math.min(width, height);
                        float targetLength = length;
                        float shortSide = min;
                        // Rounds up: 4000x3000 with length 1000 gives 1334x1000.
                        int newWidth = (int) Math.ceil(width * targetLength / shortSide);
                        int newHeight = (int) Math.ceil(height * targetLength / shortSide);
                        hi.Logger.info("ImageUtils", "compressBitmapToLength: newWidth:" + newWidth + ", newHeight:" + newHeight);
                        bitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
                    }
                }
            } else {
                hi.Logger.error("ImageUtils", "compressBitmapToLength Invalid bitmap input");
                bitmap = null;
            }
        } else if (pixels > 0L) {
            if (!bitmap.isRecycled()) {
                if (pixels <= 0L) {
                    hi.Logger.error("ImageUtils", "compressBitmapToPixels: pixels is " + pixels + " , return original bitmap");
                } else {
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    int total = width * height;
                    hi.Logger.info("ImageUtils",
                            "compressBitmapToPixels: pixels:" + pixels + " width:" + width + " height:" + height);
                    // Images already within the budget keep their size.
                    if (total > pixels) {
                        // Scaling both sides by sqrt(pixels / total) scales the area by pixels /
                        // total: 4000x3000 against 3000000 gives a scale of 0.5 and 2000x1500.
                        // Rounding up can leave the result a few pixels over budget.
                        float scale = (float) Math.sqrt((float) pixels / total);
                        int newWidth = (int) Math.ceil(width * scale);
                        int newHeight = (int) Math.ceil(height * scale);
                        hi.Logger.info("ImageUtils", "compressBitmapToPixels: newWidth:" + newWidth + ", newHeight:" + newHeight);
                        bitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
                    }
                }
            } else {
                hi.Logger.error("ImageUtils", "compressBitmapToPixels Invalid bitmap input");
                bitmap = null;
            }
        }
        // Zero, negative and above-100 values all fall back to 95.
        if (quality < 1 || quality > 100) {
            quality = 95;
        }
        if (bitmap != null && !bitmap.isRecycled()) {
            hi.Logger.info("ImageUtils", "compressToSizeBitmap: quality:" + quality);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
            return stream.toByteArray();
        }
        hi.Logger.error("ImageUtils", "compressToSizeBitmap Invalid bitmap input");
        return null;
    }
}
