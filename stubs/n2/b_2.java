// Stand-in for n2.b_2 of the system device-info library (outside code no registry serves): the
// phone's memory size (j, whole GiB rounded up; 0 when unknown), its performance level (b(): f low,
// g middle, h high) and whether it runs the lite system (i, system property ro.config.low_ram).
package n2;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;

public final class b_2 {
    public static final int f = 1;
    public static final int g = 2;
    public static final int h = 3;
    public static final int j = readTotalRamGib();
    public static final boolean i = "true".equals(systemProperty("ro.config.low_ram"));

    private b_2() {
    }

    /** The level from the memory size: up to 5 GiB low, 6-7 GiB middle, 8 GiB and more high. */
    public static int b() {
        if (j <= 0 || j < 6) {
            return f;
        }
        return j < 8 ? g : h;
    }

    private static int readTotalRamGib() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("MemTotal:")) {
                    long kib = Long.parseLong(line.replaceAll("[^0-9]", ""));
                    return (int) ((kib + 1024L * 1024L - 1) / (1024L * 1024L));
                }
            }
        } catch (IOException | NumberFormatException e) {
            return 0;
        }
        return 0;
    }

    private static String systemProperty(String key) {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Method get = properties.getMethod("get", String.class);
            Object value = get.invoke(null, key);
            return value == null ? "" : value.toString();
        } catch (ReflectiveOperationException | RuntimeException e) {
            return "";
        }
    }
}
