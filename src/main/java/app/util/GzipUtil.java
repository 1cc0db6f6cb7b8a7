/*
 * Gzip round trip for UTF-8 text, plus a byte-size measure of a JSON array. compress and
 * decompress are inverses for non-empty text, but an empty string compresses to an empty array,
 * which decompress turns into null rather than back into an empty string.
 */
package app.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class GzipUtil {
    public static long sizeOf(json.JsonArray2 jsonArray2) {
        System.currentTimeMillis();
        // Null or empty arrays count as 0; otherwise the size is the byte length of the serialized
        // text in the platform default charset.
        long length = (jsonArray2 == null || jsonArray2.values.size() <= 0) ? 0L : jsonArray2.toString().getBytes().length;
        System.currentTimeMillis();
        return length;
    }

    public static String decompress(byte[] bArr) {
        if (bArr == null || bArr.length == 0) {
            return null;
        }
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try (GZIPInputStream gZIPInputStream = new GZIPInputStream(new ByteArrayInputStream(bArr))) {
            byte[] bArr2 = new byte[256];
            while (true) {
                // Reads in 256-byte chunks until read returns -1; input that is not gzip raises
                // IOException, which is logged, and the method returns null.
                int read = gZIPInputStream.read(bArr2);
                if (read >= 0) {
                    byteArrayOutputStream.write(bArr2, 0, read);
                } else {
                    return byteArrayOutputStream.toString("utf-8");
                }
            }
        } catch (IOException e4) {
            hi.Logger.error("CommonUtils", "gzip uncompress error." + e4.getMessage());
            return null;
        }
    }

    public static byte[] compress(String str) {
        if (str == null || str.length() == 0) {
            return new byte[0];
        }
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            GZIPOutputStream gZIPOutputStream = new GZIPOutputStream(byteArrayOutputStream);
            gZIPOutputStream.write(str.getBytes("utf-8"));
            // close() must come before toByteArray because it writes the gzip trailer; on
            // IOException the error is logged and the buffer's current contents are returned.
            gZIPOutputStream.close();
        } catch (IOException e4) {
            hi.Logger.error("CommonUtils", "gzipOutputStream compress error." + e4.getMessage());
        }
        return byteArrayOutputStream.toByteArray();
    }
}
