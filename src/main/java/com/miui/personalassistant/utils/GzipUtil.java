/*
 * Inflates gzip-compressed bytes into a new uncompressed byte array held entirely in memory.
 */
package com.miui.personalassistant.utils;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

public final class GzipUtil {
    private static final String TAG = "ZalneZa_ZipUtils";

    /**
     * Reads in 1 KB chunks until end of stream. A null input returns null. Any IOException, such
     * as data without a gzip header or data cut short, is logged and also returns null. result is
     * only set after the loop completes, so partial output is never returned.
     */
    public static byte[] gunzip(byte[] data) {
        byte[] result = null;
        if (data == null) {
            return null;
        }
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ByteArrayInputStream byteArrayInputStream = null;
        GZIPInputStream gzipInputStream = null;
        try {
            byteArrayInputStream = new ByteArrayInputStream(data);
            gzipInputStream = new GZIPInputStream(byteArrayInputStream);
            byte[] bytes = new byte[1024];
            while (true) {
                int read = gzipInputStream.read(bytes);
                if (read == -1) {
                    break;
                }
                byteArrayOutputStream.write(bytes, 0, read);
            }
            result = byteArrayOutputStream.toByteArray();
        } catch (IOException e) {
            Log.e(TAG, "gunzip error, compressed str:{}", e);
        } finally {
            // Each stream is closed in its own try, so a failure closing one does not skip the
            // others.
            if (gzipInputStream != null) {
                try {
                    gzipInputStream.close();
                } catch (IOException e) {
                    Log.e(TAG, " ginzip.close() error", e);
                }
            }
            if (byteArrayInputStream != null) {
                try {
                    byteArrayInputStream.close();
                } catch (IOException e) {
                    Log.e(TAG, " in.close() error", e);
                }
            }
            try {
                byteArrayOutputStream.close();
            } catch (IOException e) {
                Log.e(TAG, " out.close() error", e);
            }
        }
        return result;
    }
}
