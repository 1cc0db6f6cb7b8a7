/*
 * Computes the lowercased device manufacturer once, when the class is first loaded, and keeps it
 * in a constant.
 */
package app.device.util;

import android.os.Build;

public final class ManufacturerHolder {
    public static final String manufacturer = Build.MANUFACTURER.toLowerCase();
}
