/*
 * Static helpers that derive colors and a light or dark verdict from a bitmap. Main and palette
 * colors are delegated to MiPalette. isDeep crops the bitmap to the sampling bounds, shrinks large
 * crops, and counts light pixels to set bit 0 of a hint mask; the image counts as deep when that
 * bit is clear. A mean-lightness check sets bit 1 and bit 2 is always set, but isDeep reads only
 * bit 0.
 */
package com.miui.maml.data.palette;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;

import com.miui.maml.util.MamlLog;

import miuix.mipalette.MiPalette;

/**
 * Core calculator for palette operations
 * Provides clean API for color calculations and analysis
 */
public class PaletteCalculator {
    private static final String LOG_TAG = "PaletteCalculator";
    
    // Color analysis thresholds
    private static final float DARK_LUMINANCE_THRESHOLD = 0.25f;
    /**
     * Gray level at or above which a pixel counts as light in the weighted top and bottom pass.
     */
    private static final float GRAY_THRESHOLD = 0.7f;
    /**
     * Stricter light cutoff used when every pixel has the same weight.
     */
    private static final float GRAY_THRESHOLD_NO_WEIGHT = 0.8f;
    /**
     * Share of light pixels that must be exceeded, in either pass, to set the white hint bit.
     */
    private static final float WHITE_RATIO_THRESHOLD = 0.6f;
    
    // Performance optimization
    private static final int MAX_BITMAP_AREA = 112 * 112;

    /**
     * Calculate main color from bitmap with optional sampling bounds
     */
    public static int getMainColor(Bitmap bitmap, Rect samplingBounds) throws Exception {
        // With bounds, the main color comes from that rectangle only; without them the whole
        // bitmap is passed to getMainColorHCT.
        if (samplingBounds != null) {
            return MiPalette.getMainColorRect(bitmap, samplingBounds);
        }
        return MiPalette.getMainColorHCT(bitmap);
    }

    /**
     * Generate palette color based on main color and scheme
     */
    public static int getPaletteColor(int mainColor, String scheme, int toneIndex) throws Exception {
        return MiPalette.getPaletteColor(mainColor, scheme, toneIndex);
    }

    /**
     * Determine if the image represents a "deep" color scheme
     */
    public static boolean isDeep(Bitmap bitmap, boolean checkHorizontalAreaHints, Rect samplingBounds) {
        // A null bitmap is reported as not deep, before any sampling.
        if (bitmap == null) {
            return false;
        }
        
        final int hints;
        // Null bounds mean the full bitmap, so the later steps always get a rectangle.
        if (samplingBounds != null) {
            hints = calculateDarkHints(bitmap, checkHorizontalAreaHints, samplingBounds);
        } else {
            hints = calculateDarkHints(bitmap, checkHorizontalAreaHints,
                new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()));
        }
        
        // Bit 0 is the white hint, so deep means the light share did not exceed the threshold.
        // Example: white 1, dark 2 and fixed 4 give 7, and 7 & 1 = 1, so not deep; a dark image
        // gives 6 or 4 and is deep.
        boolean isDeep = (hints & 1) != 1;
        MamlLog.d(LOG_TAG, "isDeep=" + isDeep + " rect=" + samplingBounds);
        return isDeep;
    }

    /**
     * Calculate dark color hints for image brightness analysis
     */
    private static int calculateDarkHints(Bitmap bitmap, boolean checkHorizontalAreaHints, Rect samplingBounds) {
        // An empty bitmap yields 0, whose bit 0 is clear, so isDeep reports it as deep.
        if (bitmap == null || bitmap.getHeight() == 0 || bitmap.getWidth() == 0) {
            return 0;
        }
        
        int darkColorHints = 0;
        
        Bitmap processedBitmap = preprocessBitmap(bitmap, samplingBounds);
        
        // Calculate white color hints
        darkColorHints |= calculateWhiteHints(processedBitmap, checkHorizontalAreaHints);
        
        // Calculate luminance hints
        darkColorHints |= calculateLuminanceHints(processedBitmap);
        
        darkColorHints |= 1 << 2;
        
        return darkColorHints;
    }

    /**
     * Averages the HSL lightness of every pixel and returns bit 1 when that average is below
     * DARK_LUMINANCE_THRESHOLD; hue and saturation do not enter the total.
     */
    private static int calculateLuminanceHints(Bitmap bitmap) {
        final int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        
        double totalLuminance = 0;
        final int length = pixels.length;
        
        for (int pixel : pixels) {
            // Convert the pixel to HSL
            float red = Color.red(pixel) / 255.0f;
            float green = Color.green(pixel) / 255.0f;
            float blue = Color.blue(pixel) / 255.0f;
            float max = Math.max(red, Math.max(green, blue));
            float min = Math.min(red, Math.min(green, blue));
            float delta = max - min;
            // Lightness is the midpoint of the largest and smallest channel: pure red (1, 0, 0)
            // gives 0.5, and black gives 0.
            float lightness = (max + min) / 2.0f;
            float hue;
            float saturation;
            if (max == min) {
                hue = 0.0f;
                saturation = 0.0f;
            } else {
                if (max == red) {
                    hue = ((green - blue) / delta) % 6.0f;
                } else if (max == green) {
                    hue = ((blue - red) / delta) + 2.0f;
                } else {
                    hue = ((red - green) / delta) + 4.0f;
                }
                saturation = delta / (1.0f - Math.abs(2.0f * lightness - 1.0f));
            }
            hue = (hue * 60.0f) % 360.0f;
            if (hue < 0.0f) {
                hue += 360.0f;
            }
            float[] hsl = new float[] {
                hue < 0.0f ? 0.0f : Math.min(hue, 360.0f),
                saturation < 0.0f ? 0.0f : Math.min(saturation, 1.0f),
                lightness < 0.0f ? 0.0f : Math.min(lightness, 1.0f)
            };
            totalLuminance += hsl[2]; // Luminance component
        }
        
        // Example: a 2x2 crop with three black pixels and one white gives (0 + 0 + 0 + 1) / 4 =
        // 0.25, which is not below 0.25, so it returns 0.
        if (totalLuminance / length < DARK_LUMINANCE_THRESHOLD) {
            return 1 << 1;
        }
        return 0;
    }

    /**
     * Calculate white color hints based on gray value analysis
     */
    private static int calculateWhiteHints(Bitmap bitmap, boolean checkHorizontalAreaHints) {
        final int whiteColorHints;
        
        // Returns 1 when light pixels make up more than WHITE_RATIO_THRESHOLD of the crop. In this
        // weighted pass each top-half pixel counts three times as much as a bottom-half one.
        // Example: a fully light top half over a dark bottom gives 3n / 4n = 0.75 and sets the
        // bit; the reverse gives 0.25 and does not.
        if (checkHorizontalAreaHints) {
            float whitePixelWeight = 0.0f;
            float totalWeight = 0.0f;
            int length = (bitmap.getWidth() * bitmap.getHeight()) / 2;
            final int[] topPixels = new int[length];
            final int[] bottomPixels = new int[length];
            
            // Get top half pixels
            bitmap.getPixels(topPixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight() / 2);
            // Get bottom half pixels
            bitmap.getPixels(bottomPixels, 0, bitmap.getWidth(), 0, 
                bitmap.getHeight() / 2, bitmap.getWidth(), bitmap.getHeight() / 2);
            
            // Weight top half pixels more heavily
            for (int pixel : topPixels) {
                if (getGray(Color.valueOf(pixel)) >= GRAY_THRESHOLD) {
                    whitePixelWeight += 3.0f;
                }
                totalWeight += 3.0f;
            }
            
            // Weight bottom half pixels less heavily
            for (int pixel : bottomPixels) {
                if (getGray(Color.valueOf(pixel)) >= GRAY_THRESHOLD) {
                    whitePixelWeight += 1.0f;
                }
                totalWeight += 1.0f;
            }
            
            whiteColorHints = 0;
            // The totalWeight check avoids dividing by zero; the ratio must strictly exceed 0.6,
            // so exactly 60% light is not enough.
            if (totalWeight != 0 && (whitePixelWeight / totalWeight) > WHITE_RATIO_THRESHOLD) {
                return 1;
            }
        } else {
            float whitePixelWeight = 0.0f;
            float totalWeight = 0.0f;
            final int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
            bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
            
            for (int pixel : pixels) {
                if (getGray(Color.valueOf(pixel)) >= GRAY_THRESHOLD_NO_WEIGHT) {
                    whitePixelWeight += 1.0f;
                }
                totalWeight += 1.0f;
            }
            
            whiteColorHints = 0;
            if (totalWeight != 0 && (whitePixelWeight / totalWeight) > WHITE_RATIO_THRESHOLD) {
                return 1;
            }
        }
        return whiteColorHints;
    }

    /**
     * Rec. 601 luma weights on the float channels of Color, each in 0 to 1: white gives 1.0, pure
     * green 0.587, pure red 0.299.
     */
    private static float getGray(Color color) {
        float red = color.red();
        float green = color.green();
        float blue = color.blue();
        return (red * 0.299f) + (green * 0.587f) + (blue * 0.114f);
    }

    /**
     * Preprocess bitmap for efficient processing
     */
    private static Bitmap preprocessBitmap(Bitmap bitmap, Rect samplingBounds) {
        // The bounds must fit inside the bitmap, or Bitmap.createBitmap throws
        // IllegalArgumentException.
        int samplingArea = samplingBounds.width() * samplingBounds.height();
        
        if (samplingArea > MAX_BITMAP_AREA) {
            // One factor on both axes keeps the aspect ratio and brings the area to about 112 *
            // 112 = 12544. Example: a 224x224 crop has area 50176, the scale is sqrt(12544 /
            // 50176) = 0.5, and the result is 112x112.
            double scale = Math.sqrt((double) MAX_BITMAP_AREA / samplingArea);
            Matrix matrix = new Matrix();
            matrix.setScale((float) scale, (float) scale);
            
            return Bitmap.createBitmap(bitmap,
                samplingBounds.left,
                samplingBounds.top,
                samplingBounds.width(),
                samplingBounds.height(),
                matrix,
                false);
        }
        
        return Bitmap.createBitmap(bitmap,
            samplingBounds.left,
            samplingBounds.top,
            samplingBounds.width(),
            samplingBounds.height());
    }
}
