/*
 * Static switches fixed when the class loads. isApi31OrLater comes from the running SDK level, and
 * the other two are set to true. OverlayWindowBase.attach reads isApi31OrLater and
 * isTypeAppPanelEnabled.
 */
package app.overlay;

import android.os.Build;

public final class OverlayFlags {
    public static final boolean isApi31OrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    public static final boolean isLegacyInsetsEnabled;
    public static final boolean isTypeAppPanelEnabled;

    static {
        isLegacyInsetsEnabled = true;
        isTypeAppPanelEnabled = true;
    }
}
