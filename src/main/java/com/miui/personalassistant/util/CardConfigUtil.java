/*
 * Reports whether bit 0 of a card status is set; for example, 3 yields true and 2 yields false.
 */
package com.miui.personalassistant.util;

public class CardConfigUtil {
    private CardConfigUtil() {
    }

    public static boolean isDisplayRecommendTab(int cardStatus) {
        return (cardStatus & 0x01) == 0x01;
    }
}
