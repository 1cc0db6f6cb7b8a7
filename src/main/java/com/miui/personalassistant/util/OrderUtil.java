/*
 * Passes card-order reads and saves straight to getCardOrder and saveCardOrder on the Util class
 * in the assistant util package, returning their results unchanged.
 */
package com.miui.personalassistant.util;

import android.content.Context;

import java.util.List;

public class OrderUtil {
    private static final String TAG = "OrderUtil";

    private OrderUtil() {
    }

    public static List<String> getCardsOrder(Context context) {
        return com.miui.home.launcher.assistant.util.Util.getCardOrder(context);
    }

    public static boolean saveCardsOrder(Context context, List<String> cards) {
        return com.miui.home.launcher.assistant.util.Util.saveCardOrder(context, cards);
    }
}
