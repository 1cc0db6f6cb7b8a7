/*
 * Computes the device check once and caches it in sSupported; setting that field back to null
 * forces a recheck.
 */
package app.check;

public final class SupportCheck {
    public static Boolean sSupported;

    public static boolean isSupported() {
        if (sSupported == null) {
            sSupported = Boolean.valueOf(com.miui.personalassistant.utils.Device.isMiuiLiteVersion());
        }
        return sSupported.booleanValue();
    }
}
