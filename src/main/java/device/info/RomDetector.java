/*
 * Identifies the device ROM family by querying Android system properties with the getprop command,
 * and caches the first answer in a static field. isRom works out the family on its first call and
 * after that only compares against the cache.
 */
package device.info;

import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public final class RomDetector {
    public static String romName;

    public static boolean isRom(String name) {
        if (romName != null) {
            return romName.equals(name);
        } else {
            // The checks run in this order and the first non-empty property wins;
            // TextUtils.isEmpty treats both null and empty output as absent.
            if (!TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name")) || !TextUtils.isEmpty(getSystemProperty("ro.mi.os.version.name"))) {
                romName = "MIUI";
            } else if (!TextUtils.isEmpty(getSystemProperty("ro.build.version.emui"))) {
                romName = "EMUI";
            } else if (!TextUtils.isEmpty(getSystemProperty("ro.build.version.opporom"))) {
                romName = "OPPO";
            } else if (!TextUtils.isEmpty(getSystemProperty("ro.vivo.os.version"))) {
                romName = "VIVO";
            } else if (!TextUtils.isEmpty(getSystemProperty("ro.smartisan.version"))) {
                romName = "SMARTISAN";
            } else if (Build.DISPLAY.toUpperCase().contains("FLYME")) {
                romName = "FLYME";
            } else {
                // Falls back to the uppercased manufacturer, so a device reporting "Samsung"
                // matches isRom("SAMSUNG"); the comparison is case-sensitive.
                romName = Build.MANUFACTURER.toUpperCase();
            }

            return romName.equals(name);
        }
    }

    public static String getSystemProperty(String propName) {
        BufferedReader input = null;

        String result;
        try {
            Process process = Runtime.getRuntime().exec("getprop ".concat(propName));
            input = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
            // Only the first output line is kept. readLine gives null when the command prints
            // nothing, and an IOException also yields null.
            String line = input.readLine();
            input.close();
            result = line;
        } catch (IOException e) {
            result = null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
            }

        }

        return result;
    }
}
