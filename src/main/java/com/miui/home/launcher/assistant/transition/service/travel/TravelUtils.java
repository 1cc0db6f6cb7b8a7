/*
 * Opens screens of the travel app through its deep links, and reports whether the app is installed
 * or too old. startTravelActivity checks that a link resolves before starting it, and falls back
 * to a second link if it does not. The fixed-screen openers hand their intents to Util.
 * checkShowTravelCard edits the caller's card list in place.
 */
package com.miui.home.launcher.assistant.transition.service.travel;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.miui.home.launcher.assistant.transition.core.CardSource;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.util.IntentUtil;
import com.miui.personalassistant.util.Util;

import java.util.Iterator;
import java.util.List;

public class TravelUtils {
    private static final String TAG = "TravelUtils";

    public static void startTravelActivity(final Context context, final String uri,
            final String backupUri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // The same flags stay on the intent when its data is swapped for the backup link.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // If neither link resolves, only a log line is written and nothing starts.
        if (IntentUtil.canResolveIntent(context, intent)) {
            PALog.d(TAG, "startTravelActivity: " + uri);
            context.startActivity(intent);
        } else {
            if (TextUtils.isEmpty(backupUri)) {
                PALog.i(TAG, "startTravelActivity: back uri is invalid.");
                return;
            }
            intent.setData(Uri.parse(backupUri));
            if (IntentUtil.canResolveIntent(context, intent)) {
                PALog.d(TAG, "startTravelActivity use backup uri: " + backupUri);
                context.startActivity(intent);
            } else {
                PALog.w(TAG, "startTravelActivity failed. uri=" + uri + ", backupUri=" + backupUri);
            }
        }
    }

    public static void startAddTravelActivity(final Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(SmartTravelConstant.DEEPLINK_ADD_TRAVEL));
        Util.startActivityNewClearTask(context, intent);
    }

    /**
     * Unlike the other openers, this one returns Util's result to the caller.
     */
    public static boolean startAllTravelActivity(final Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(SmartTravelConstant.DEEPLINK_ALL_TRAVEL));
        return Util.startActivityNewClearTask(context, intent);
    }

    public static void startTravelDetailActivity(final Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(SmartTravelConstant.DEEPLINK_TRAVEL_DETAIL));
        Util.startActivityNewClearTask(context, intent);
    }

    public static void gotoAppMarketToUpgrade(final Context context) {
        Util.startActivityByUri(context, SmartTravelConstant.DEEPLINK_APP_MARKET_INSTALL_ST);
    }

    public static boolean isSmartTravelInstalled(final Context context) {
        return Util.isInstalled(context, SmartTravelConstant.PKG_NAME_SMART_TRAVEL);
    }

    public static boolean isSmartTravelNeedUpgrade(final Context context) {
        int currentVersionCode = Util.getVersionCode(context, SmartTravelConstant.PKG_NAME_SMART_TRAVEL);
        // For example, an installed version code of 12000099 needs an upgrade, and 12000100 does
        // not.
        return (currentVersionCode < SmartTravelConstant.VERSION_CODE_BEGIN);
    }

    public static void checkShowTravelCard(final Context context,
            List<CardSource> cardSources) {
        // A null list is left alone, and when the app is installed the list is never changed.
        if (cardSources == null) {
            return;
        }
        if (!isSmartTravelInstalled(context)) {
            Iterator<CardSource> iterator = cardSources.iterator();
            while (iterator.hasNext()) {
                // Don't show Travel Card, if smart travel is not installed.
                if ("7".equals(iterator.next().getId())) {
                    PALog.i(TAG, "Don't show Travel Card.");
                    iterator.remove();
                    break;
                }
            }
        }
    }

}
