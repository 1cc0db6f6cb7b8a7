/*
 * Reads the current process name from /proc/self/cmdline, and turns a Locale into either its bare
 * language code or a tag built from language and country.
 */
package app.process;

import android.text.TextUtils;

import androidx.appfunctions.internal.m_2;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Locale;

public final class ProcessNameReader {
    public static String processName;
    public static boolean processNameLoaded;

    /**
     * Only one read of at most 64 bytes is made, so a longer name comes back cut at 64 bytes.
     */
    public static String readProcessName() throws IOException {
        byte[] buffer = new byte[64];
        boolean readDone = false;
        FileInputStream fileInputStream = new FileInputStream("/proc/self/cmdline");
        try {
            int bytesRead = fileInputStream.read(buffer);
            int end = 0;
            readDone = true;
            // The command line is NUL-terminated; find the end of the first argument
            while (true) {
                if (end >= 64) {
                    end = -1;
                    break;
                }
                if (buffer[end] == 0) {
                    break;
                }
                end++;
            }
            int length;
            // For "com.app:svc" followed by a NUL, end is 11 and 11 bytes are decoded; if the
            // first byte is NUL or none of the 64 bytes is, the count returned by read is used
            // instead.
            if (end > 0) {
                length = end;
            } else {
                length = bytesRead;
            }
            return new String(buffer, 0, length);
        } finally {
            if (!readDone) {
                try {
                    fileInputStream.close();
                } catch (IOException unused) {
                }
            } else {
                fileInputStream.close();
            }
        }
    }

    public static String localeToTag(Locale locale) {
        String tag;
        if (locale == null) {
            return null;
        }
        String language = locale.getLanguage();
        String country = locale.getCountry();
        // With no country the language code alone is returned, e.g. "fr" for a French locale with
        // no region; a null locale gives null.
        if (TextUtils.isEmpty(country)) {
            tag = language;
        } else {
            tag = m_2.a(language, "_", country);
        }
        return tag;
    }
}
