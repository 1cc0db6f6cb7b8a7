/*
 * Produces analytics values for the red envelope card. The card type is "network" or "no_network"
 * from live connectivity. Jump labels say whether a deep link would open an app ("APP"), would not
 * ("H5"), or is switched off ("NO_JUMP"). A button-click event fills the caller's map and sends it
 * through Analysis. The labels come from RedEnvelopeJumpUtils.dpCanJump, so they reflect install
 * and resolve state at the moment of the call.
 */
package com.miui.home.launcher.assistant.transition.service.redenvelope.utils;

import android.content.Context;

import com.miui.home.launcher.assistant.transition.core.analysis.Analysis;
import com.miui.personalassistant.util.NetworkUtils;

import java.util.HashMap;

public class RedEnvelopeTrackUtils {
    private static final String CARD_ITEM_CLICK_RED_ENVELOPE = "card_item_click_red_envelope";
    private static final String VALUE_NETWORK = "network";
    private static final String VALUE_NO_NETWORK = "no_network";
    private static final String NO_JUMP = "NO_JUMP";

    private RedEnvelopeTrackUtils() {
    }

    /**
     * Writes the click fields into the caller's map in place, replacing any existing values under
     * the same keys, then sends it as one custom event. A null map sends nothing.
     */
    public static void trackButtonClick(Context context, HashMap<String, String> paramsMap, String clickId, String clickAction, int clickLocationId, String clickName, String cardIdSequence) {
        if (null == paramsMap) {
            return;
        }
        paramsMap.put("CLICK_ELEMENT", "button");
        paramsMap.put("CLICK_ID", clickId);
        paramsMap.put("CLICK_ACTION", clickAction);
        paramsMap.put("CLICK_LOCATION_ID", String.valueOf(clickLocationId));
        paramsMap.put("CLICK_NAME", clickName);
        paramsMap.put("CARD_TYPE", getCardType(context));
        paramsMap.put("CARD_ID_SEQUENCE", cardIdSequence);
        Analysis.trackCustomEvent(context, CARD_ITEM_CLICK_RED_ENVELOPE, paramsMap);
    }

    public static String getCardType(Context context) {
        if (NetworkUtils.isNetWorkConnected(context)) {
            return VALUE_NETWORK;
        } else {
            return VALUE_NO_NETWORK;
        }
    }

    /**
     * With isDpJump false no package check is done at all.
     */
    public static String getClickJumpType(Context context, boolean isDpJump, String dpPackageName, String dp) {
        if (!isDpJump) {
            return NO_JUMP;
        }
        if (RedEnvelopeJumpUtils.dpCanJump(context, dpPackageName, dp)) {
            return "APP";
        }
        return "H5";
    }

    /**
     * Joins the label for the main link with a suffix for the other link. For example, isDpJump
     * true with an openable app and haveOtherDp false gives "APP_NO_JUMP", and both flags false
     * give "NO_JUMP_NO_JUMP".
     */
    public static String getShowJumpType(Context context, boolean isDpJump, String dpPackageName, String dp, boolean haveOtherDp, String otherDpPackageName, String otherDp) {
        String type;
        if (!isDpJump) {
            type = NO_JUMP;
        } else if (RedEnvelopeJumpUtils.dpCanJump(context, dpPackageName, dp)) {
            type = "APP";
        } else {
            type = "H5";
        }
        if (!haveOtherDp) {
            type += "_NO_JUMP";
        } else if (RedEnvelopeJumpUtils.dpCanJump(context, otherDpPackageName, otherDp)) {
            type += "_APP";
        } else {
            type += "_H5";
        }
        return type;
    }
}
