/*
 * Turns a fixed version string into a single integer code, or 0 if parsing fails.
 */
package app.util;

public final class PackageUtil2 {
    // Encodes "major.minor.patch" as major * 1000000 + minor * 1000 + patch.
    public static int getVersionCode() {
        try {
            String[] split = "1.74.5".split("\\.");
            // "1.74.5" gives 5 + 74000 + 1000000 = 1074005.
            return (Integer.parseInt(split[2]) + (Integer.parseInt(split[1]) * 1000) + (Integer.parseInt(split[0]) * 1000000));
        } catch (Exception e4) {
            log.Logger.error("PackageUtils", log.Logger.stackTrace(e4));
            return 0;
        }
    }
}
