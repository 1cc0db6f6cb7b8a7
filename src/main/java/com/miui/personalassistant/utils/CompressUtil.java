/*
 * Turns a string into Base64 text of its gzip-compressed UTF-8 bytes, and returns null or empty
 * input unchanged.
 */
package com.miui.personalassistant.utils;

import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.zip.GZIPOutputStream;

public final class CompressUtil {
    /**
     * Base64.Encoder instances are thread-safe, so one basic encoder, which adds no line breaks,
     * is shared.
     */
    public static final Base64.Encoder encoder = Base64.getEncoder();

    public static String compress(String str) {
        byte[] byteArray = null;

        if (TextUtils.isEmpty(str)) {
            return str;
        }

        ByteArrayOutputStream byteArrayOutputStream = null;
        GZIPOutputStream gZIPOutputStream = null;

        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            gZIPOutputStream = new GZIPOutputStream(byteArrayOutputStream);
            gZIPOutputStream.write(str.getBytes(StandardCharsets.UTF_8));
            // finish writes the gzip trailer into the byte stream. Without it, toByteArray would
            // return data that cannot be fully decompressed.
            gZIPOutputStream.finish();
            byteArray = byteArrayOutputStream.toByteArray();
        } catch (Exception e) {
            Log.e("CompressUtil", "Compression error：" + e.getMessage(), e);
        } finally {
            try {
                // The gzip stream is closed first because closing it also closes the byte stream
                // beneath it. Closing a ByteArrayOutputStream has no effect.
                if (gZIPOutputStream != null) {
                    gZIPOutputStream.close();
                }
                if (byteArrayOutputStream != null) {
                    byteArrayOutputStream.close();
                }
            } catch (IOException e) {
                Log.e("CompressUtil", "Compression error：" + e.getMessage(), e);
            }
        }
        return encoder.encodeToString(byteArray);
    }
}
