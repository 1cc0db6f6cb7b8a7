/*
 * Holds the consent flag, read once at class load and false by default.
 */
package shopping;

import com.miui.personalassistant.utils.PreferenceUtils;

public final class ShoppingPrivacy {
    public static boolean privacyGranted = PreferenceUtils.preferences.getBoolean("shopping_privacy_granted", false);
}
