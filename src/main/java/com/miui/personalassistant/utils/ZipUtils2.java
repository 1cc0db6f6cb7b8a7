/*
 * Holds two unrelated helpers: colour blending done in linear light with the standard sRGB
 * transfer curves, and gzip decompression of an in-memory byte array.
 */
package com.miui.personalassistant.utils;

import android.graphics.Color;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

public final class ZipUtils2 {

    private static final String LOG_TAG = "ZalneZa_ZipUtils";

    /**
     * sRGB分量转线性值
     */
    public static float srgbToLinear(float srgb) {
        // Decodes one sRGB channel piecewise: values up to 0.04045 are scaled linearly, and larger
        // ones use the 2.4 power curve. linearToSrgb is its inverse.
        return srgb > 0.04045f ? (float) Math.pow((srgb + 0.055f) / 1.055f, 2.4f) : srgb / 12.92f;
    }

    public static float linearToSrgb(float linear) {
        return linear > 0.0031308f ? (float) (1.055f * Math.pow(linear, 1.f / 2.4f) - 0.055f) : linear * 12.92f;
    }

    public static int blendColors(float ratio, int c1, int c2) {
        // Equal colours return at once. Alpha is interpolated directly, colour channels in linear
        // space: black and white at ratio 0.5 meet at linear 0.5, which encodes back to about
        // 0.735, i.e. 188 (0xBC) per channel instead of 128.
        if (c1 == c2) return c1;
        float a1 = Color.alpha(c1) / 255.f;
        float r1 = srgbToLinear(Color.red(c1) / 255.f);
        float g1 = srgbToLinear(Color.green(c1) / 255.f);
        float b1 = srgbToLinear(Color.blue(c1) / 255.f);
        float a2 = Color.alpha(c2) / 255.f;
        float r2 = srgbToLinear(Color.red(c2) / 255.f);
        float g2 = srgbToLinear(Color.green(c2) / 255.f);
        float b2 = srgbToLinear(Color.blue(c2) / 255.f);
        float a = (a2 - a1) * ratio + a1;
        float r = (r2 - r1) * ratio + r1;
        float g = (g2 - g1) * ratio + g1;
        float b = (b2 - b1) * ratio + b1;
        return Math.round(a * 255) << 24 | Math.round(linearToSrgb(r) * 255) << 16 | Math.round(linearToSrgb(g) * 255) << 8 |
                Math.round(linearToSrgb(b) * 255);
    }

    /**
     * gzip解压
     *
     * @param compressed 压缩数据
     * @return 解压数据
     */
    public static byte[] gunzip(byte[] compressed) {
        // Null input returns null. Data that is not valid gzip, or is cut short, is logged and
        // also returns null, because the result is set only after the whole stream has been read.
        if (compressed == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream in = null;
        GZIPInputStream ginzip = null;
        byte[] compressedStr = null;
        try {
            in = new ByteArrayInputStream(compressed);
            ginzip = new GZIPInputStream(in);
            byte[] buffer = new byte[1024];
            int offset = -1;
            // Copies in 1024-byte chunks until read returns -1 at the end of the data.
            while ((offset = ginzip.read(buffer)) != -1) {
                out.write(buffer, 0, offset);
            }
            compressedStr = out.toByteArray();
        } catch (IOException e) {
            Log.e(LOG_TAG, "gunzip error, compressed str:{}", e);
        } finally {
            if (ginzip != null) {
                try {
                    ginzip.close();
                } catch (IOException e) {
                    Log.e(LOG_TAG, " ginzip.close() error", e);
                }
            }

            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Log.e(LOG_TAG, " in.close() error", e);
                }
            }

            try {
                out.close();
            } catch (IOException e) {
                Log.e(LOG_TAG, " out.close() error", e);
            }
        }
        return compressedStr;
    }
}
