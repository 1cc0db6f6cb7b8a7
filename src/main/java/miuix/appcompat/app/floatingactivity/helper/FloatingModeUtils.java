/*
 * Maps an activity to floating mode 0, 1 or 2 from a MIUI flag on its launch intent and three
 * FeatureFlags switches.
 */
package miuix.appcompat.app.floatingactivity.helper;

import androidx.annotation.NonNull;

import app.privacy.AppInfoUtils;
import miuix.appcompat.app.AppCompatActivity;

public final class FloatingModeUtils {
    public static int getFloatingMode(@NonNull AppCompatActivity appCompatActivity) {
        boolean hasFlagSet = AppInfoUtils.hasMiuiFlagSet(appCompatActivity.getIntent());
        // Without the intent flag, either two-mode switch gives 2, whatever floatingModeOne says.
        if (!hasFlagSet && (com.miui.personalassistant.utils.FeatureFlags.floatingModeTwoPrimary || com.miui.personalassistant.utils.FeatureFlags.floatingModeTwoSecondary)) {
            return 2;
        }
        // A set intent flag always gives 0; for example, flag absent with only floatingModeOne on
        // gives 1.
        if (hasFlagSet || !com.miui.personalassistant.utils.FeatureFlags.floatingModeOne) return 0;
        return 1;
    }
}
