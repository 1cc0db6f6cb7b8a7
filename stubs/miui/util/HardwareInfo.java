// Stand-in for miui.util.HardwareInfo: memory figures read from the kernel (/proc/meminfo).
package miui.util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class HardwareInfo {
    /** Total physical memory in bytes. */
    public static long getTotalPhysicalMemory() {
        return meminfo("MemTotal:");
    }

    /** Free (available) memory in bytes. */
    public static long getFreeMemory() {
        long available = meminfo("MemAvailable:");
        return available > 0 ? available : meminfo("MemFree:");
    }

    private static long meminfo(String field) {
        try (BufferedReader r = new BufferedReader(new FileReader("/proc/meminfo"))) {
            String line;
            while ((line = r.readLine()) != null) {
                if (line.startsWith(field)) {
                    String[] parts = line.substring(field.length()).trim().split("\\s+");
                    return Long.parseLong(parts[0]) * 1024L;
                }
            }
        } catch (IOException | NumberFormatException e) {
            // unreadable: no figure
        }
        return 0L;
    }
}
