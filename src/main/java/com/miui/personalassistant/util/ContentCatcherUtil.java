/*
 * Toggles content-catcher switches and the cloud-sync setting. Each switch method passes this
 * app's package name and a fixed card type to ContentCatcherManager, then logs the new state. The
 * cloud-sync methods read and write one boolean in ExtraSettings.System.
 */
package com.miui.personalassistant.util;

import android.content.Context;

import com.miui.personalassistant.config.PALog;

import miui.contentcatcher.sdk.ContentCatcherManager;

public class ContentCatcherUtil {

    private static final String TAG = "ContentCatcherUtil";

    public static void switchPaymentCatcher(boolean status) {
        switchContentCatcher("payment", status);
        PALog.i(TAG, "switchPaymentCatcher: " + status);
    }

    public static void switchExpressCatcher(boolean status) {
        switchContentCatcher("express", status);
        PALog.i(TAG, "switchExpressCatcher: " + status);
    }

    public static void switchFavoriteCatcher(boolean status) {
        switchContentCatcher("favorite", status);
        PALog.i(TAG, "switchFavoriteCatcher: " + status);
    }

    public static void switchShoppingCatcher(boolean status) {
        switchContentCatcher("shopping", status);
        PALog.i(TAG, "switchShoppingCatcher: " + status);
    }

    /**
     * 打卡开关
     */
    private static void switchContentCatcher(String cardType, boolean status) {
        // The same package name is used for every card type, so only the card type string tells
        // the switches apart.
        ContentCatcherManager.getInstance().updateClientConfig("com.miui.personalassistant", cardType, status);
    }

    /*
     * 云同步开关
     */
    public static void switchCloudSync(Context context, boolean status) {
        ExtraSettings.System.putBoolean(context.getContentResolver(), "content_catcher_network_enabled_personal_assistant", status);
    }

    /**
     * 未开启云同步时将其打开
     */
    public static void openCloudSyncIfNeeded(Context context) {
        // A missing setting reads as false and is then written as true; an existing true value is
        // left as it is.
        boolean isCloudSyncOpen = ExtraSettings.System.getBoolean(context.getContentResolver(), "content_catcher_network_enabled_personal_assistant", false);
        if (!isCloudSyncOpen) {
            switchCloudSync(context, true);
        }
    }
}
