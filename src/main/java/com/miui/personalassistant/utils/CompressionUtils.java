/*
 * Gzips a string's UTF-8 bytes and returns them as standard Base64 text through one shared
 * encoder.
 */
package com.miui.personalassistant.utils;

import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.zip.GZIPOutputStream;

public final class CompressionUtils {

    public static final Base64.Encoder encoder = Base64.getEncoder();

    static {
        Base64.getDecoder();
    }

    public static String compressToBase64(String content) {
        // Null and empty input are returned unchanged, not encoded.
        if (TextUtils.isEmpty(content))
            return content;

        ByteArrayOutputStream outputStream = null;
        GZIPOutputStream gzipOut = null;
        byte[] compressedBytes = null;

        try {
            outputStream = new ByteArrayOutputStream();
            gzipOut = new GZIPOutputStream(outputStream);
            gzipOut.write(content.getBytes(StandardCharsets.UTF_8));
            // finish writes the remaining compressed data and the gzip trailer into the byte
            // stream. Reading the bytes before this call would give a truncated archive.
            gzipOut.finish();
            compressedBytes = outputStream.toByteArray();
        } catch (Exception e) {
            Log.e("CompressUtil", "Compression error：" + e.getMessage(), e);
        } finally {
            // Both streams are closed even when compression throws, and a failure while closing is
            // only logged.
            try {
                if (gzipOut != null) gzipOut.close();
                if (outputStream != null) outputStream.close();
            } catch (IOException e) {
                Log.e("CompressUtil", "Compression error：" + e.getMessage(), e);
            }
        }

        return encoder.encodeToString(compressedBytes);
    }
}
