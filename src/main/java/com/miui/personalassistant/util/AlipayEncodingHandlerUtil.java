/*
 * Renders text as CODE_128 barcodes or QR codes in ARGB_4444 bitmaps using ZXing, cropping the
 * blank margin the encoder leaves around the symbol. Each create method encodes into a BitMatrix
 * at the requested size and asks a boundary scan for the columns or rectangle that hold set
 * modules. It then copies only that region into a pixel array, giving set modules -16777216 and
 * leaving the rest 0, which is fully transparent in ARGB. When the scan finds no usable boundary,
 * the full matrix is copied instead.
 */
package com.miui.personalassistant.util;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.miui.personalassistant.config.PALog;

public class AlipayEncodingHandlerUtil {
    /**
     * Default size for the single-argument createBarCode: 800 wide by 300 high.
     */
    private static final int DEFAULT_BAR_CODE_HEIGHT = 300;
    private static final int DEFAULT_BAR_CODE_WIDTH = 800;
    private static final int DEFAULT_QR_CODE_SIZE = 500;
    private static final String TAG = "AlipayEncodingHandlerUtil";

    private AlipayEncodingHandlerUtil() {
    }

    public static Bitmap createBarCode(String contents) throws WriterException {
        return createBarCode(contents, DEFAULT_BAR_CODE_WIDTH, DEFAULT_BAR_CODE_HEIGHT);
    }

    public static Bitmap createBarCode(String content, int iBarCodeWidth, int iBarCodeHeight) throws WriterException {
        // ZXing throws WriterException, for example on characters CODE_128 cannot encode, and it
        // propagates to the caller.
        BitMatrix matrix = new MultiFormatWriter().encode(content, BarcodeFormat.CODE_128, iBarCodeWidth, iBarCodeHeight);
        int[] ret = filterBarCodeWhiteBoundary(matrix, iBarCodeWidth, iBarCodeHeight);
        // An empty array from the scan means no valid left/right pair was found, so the whole
        // matrix is copied without cropping.
        if (ret == null || ret.length != 2) {
            // Row-major pixel array: module (x, y) sits at index y * width + x.
            int[] pixels = new int[(iBarCodeWidth * iBarCodeHeight)];
            for (int y = 0; y < iBarCodeHeight; y++) {
                int offset = y * iBarCodeWidth;
                for (int x = 0; x < iBarCodeWidth; x++) {
                    pixels[offset + x] = matrix.get(x, y) ? -16777216 : 0;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(iBarCodeWidth, iBarCodeHeight, Bitmap.Config.ARGB_4444);
            bitmap.setPixels(pixels, 0, iBarCodeWidth, 0, 0, iBarCodeWidth, iBarCodeHeight);
            return bitmap;
        }
        // The cropped width includes both edge columns; for example, ret = {20, 779} gives 779 -
        // 20 + 1 = 760 columns. The height is never cropped.
        int offset2 = (ret[1] - ret[0]) + 1;
        // A new int array starts all 0, so only set modules need writing here.
        int[] pixels2 = new int[(offset2 * iBarCodeHeight)];
        for (int y2 = 0; y2 < iBarCodeHeight; y2++) {
            int offset3 = y2 * offset2;
            for (int x2 = ret[0]; x2 <= ret[1]; x2++) {
                if (matrix.get(x2, y2)) {
                    // Subtracting ret[0] shifts column x2 into the cropped row, so matrix column
                    // 20 lands at index offset3 + 0.
                    pixels2[(offset3 + x2) - ret[0]] = -16777216;
                }
            }
        }
        Bitmap bitmap2 = Bitmap.createBitmap(offset2, iBarCodeHeight, Bitmap.Config.ARGB_4444);
        bitmap2.setPixels(pixels2, 0, offset2, 0, 0, offset2, iBarCodeHeight);
        return bitmap2;
    }

    // Finds the first dark column from the left and from the right (left/right halves only)
    private static int[] filterBarCodeWhiteBoundary(BitMatrix source, int oriWidth, int oriHeight) {
        // Yields {left, right} or an empty array. With width 800, the left scan checks columns
        // 0..399 of each row and the right scan checks columns 799 down to 400, each stopping at
        // its first hit.
        if (source == null) {
            return new int[0];
        }
        try {
            int[] data = new int[2];
            leftScan:
            for (int row = 0; row < oriHeight; row++) {
                int column = 0;
                while (true) {
                    // Integer division: for an odd width of 801, the left scan stops before column
                    // 400, while the right scan still reaches column 400.
                    if (column >= oriWidth / 2) {
                        break;
                    } else if (source.get(column, row)) {
                        data[0] = column;
                        // The labeled break ends both loops at the first hit, so later rows never
                        // move the left edge, even if they start further left.
                        break leftScan;
                    } else {
                        column++;
                    }
                }
            }
            int row2 = 0;
            rightScan:
            while (true) {
                if (row2 >= oriHeight) {
                    break;
                }
                int column2 = oriWidth - 1;
                while (true) {
                    if (column2 < oriWidth / 2) {
                        break;
                    } else if (source.get(column2, row2)) {
                        data[1] = column2;
                        break rightScan;
                    } else {
                        column2--;
                    }
                }
                row2++;
            }
            // A scan that found nothing leaves its slot at 0, so left >= right and the empty
            // result triggers the uncropped fallback.
            if (data[0] >= data[1]) {
                data = new int[0];
            }
            return data;
        } catch (Exception e) {
            PALog.e(TAG, "filterBarCodeWhiteBoundary", e);
            return new int[0];
        }
    }

    /**
     * Encodes into a 500 by 500 matrix.
     */
    public static Bitmap createQrCodeBitmap(String contents) throws WriterException {
        return createQrCodeBitmap(contents, 500, 500);
    }

    /**
     * iSize is the width and iSize2 the height passed to the encoder.
     */
    public static Bitmap createQrCodeBitmap(String content, int iSize, int iSize2) throws WriterException {
        BitMatrix matrix = new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, iSize, iSize2);
        Rect ret = filterQRCodeWhiteBoundary(matrix, iSize, iSize2);
        // A non-null Rect holds inclusive edges, so the crop is right - left + 1 by bottom - top +
        // 1; for example, left 30 and right 469 give 440 columns.
        if (ret != null) {
            int iPixelsize = ret.right - ret.left + 1;
            int height = ret.bottom - ret.top + 1;
            int[] pixels = new int[(iPixelsize * height)];
            for (int y = ret.top; y <= ret.bottom; y++) {
                int offset = (y - ret.top) * iPixelsize;
                for (int x = ret.left; x <= ret.right; x++) {
                    // Pixels are read at absolute matrix coordinates and written relative to the
                    // crop's top-left corner.
                    pixels[(offset + x) - ret.left] = matrix.get(x, y) ? -16777216 : 0;
                }
            }
            Bitmap bit = Bitmap.createBitmap(iPixelsize, height, Bitmap.Config.ARGB_4444);
            bit.setPixels(pixels, 0, iPixelsize, 0, 0, iPixelsize, height);
            return bit;
        }
        // Fallback when no boundary was found: the full iSize by iSize2 matrix is copied.
        int[] pixels2 = new int[(iSize * iSize2)];
        for (int y2 = 0; y2 < iSize2; y2++) {
            int offset2 = y2 * iSize;
            for (int x2 = 0; x2 < iSize; x2++) {
                pixels2[offset2 + x2] = matrix.get(x2, y2) ? -16777216 : 0;
            }
        }
        Bitmap bit2 = Bitmap.createBitmap(iSize, iSize2, Bitmap.Config.ARGB_4444);
        bit2.setPixels(pixels2, 0, iSize, 0, 0, iSize, iSize2);
        return bit2;
    }

    // Finds the top-left, right and bottom edges of the dark area; returns null when none is found
    private static Rect filterQRCodeWhiteBoundary(BitMatrix source, int oriWidth, int oriHeight) {
        // Stays null, so the catch branch returns null.
        Rect data = null;
        if (source == null) {
            return null;
        }
        try {
            Rect data2 = new Rect();
            topLeftScan:
            for (int row = 0; row < oriHeight; row++) {
                int column = 0;
                while (true) {
                    if (column >= oriWidth / 2) {
                        break;
                    } else if (source.get(column, row)) {
                        data2.left = column;
                        data2.top = row;
                        break topLeftScan;
                    } else {
                        column++;
                    }
                }
            }
            int row2 = 0;
            rightScan:
            while (true) {
                if (row2 >= oriHeight) {
                    break;
                }
                // Right comes from the first row, from the top down, with a set module in the
                // right half, scanning from the last column toward the middle.
                int column2 = oriWidth - 1;
                while (true) {
                    if (column2 < oriWidth / 2) {
                        break;
                    } else if (source.get(column2, row2)) {
                        data2.right = column2;
                        break rightScan;
                    } else {
                        column2--;
                    }
                }
                row2++;
            }
            // Bottom is the last row, scanning upward, with a set module in the left half.
            int row3 = oriHeight - 1;
            bottomScan:
            while (true) {
                if (row3 < 0) {
                    break;
                }
                int column3 = 0;
                while (true) {
                    if (column3 >= oriWidth / 2) {
                        break;
                    } else if (source.get(column3, row3)) {
                        data2.bottom = row3;
                        break bottomScan;
                    } else {
                        column3++;
                    }
                }
                row3--;
            }
            // Fields that were never set stay 0, so a missing edge or an area one row or one
            // column wide fails here and the caller copies the full matrix.
            if (data2.left >= data2.right || data2.top >= data2.bottom) {
                return null;
            }
            return data2;
        } catch (Exception e) {
            PALog.e(TAG, "filterQRCodeWhiteBoundary", e);
            return data;
        }
    }
}
