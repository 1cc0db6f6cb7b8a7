/*
 * Maps a strategy code: 2 and 3 pass through, 4 becomes 5, anything else 0.
 */
package com.miui.personalassistant.commute.sdk;

public class AutoNaviUtils {
    public static int transferStrategy(int strategy) {
        switch (strategy) {
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 5;
        }
        return 0;
    }
}
