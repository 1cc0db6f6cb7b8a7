/*
 * Reads the recommend card switch from shared preferences, treating an unset key as on, and logs
 * the result.
 */
package app.recommend;

import com.miui.personalassistant.utils.AppLog2;

import app.privacy.PreferenceStore;

public final class RecommendManager {
    public static boolean isSwitchOn() {
        boolean switchOn = PreferenceStore.prefs.getBoolean("recommend_card_switch_status", true);
        AppLog2.debugLog("RecommendManager", "isSwitchOn()=" + switchOn);
        return switchOn;
    }
}
