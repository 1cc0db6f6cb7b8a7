/*
 * Routes navigation from the smart-device card to three kinds of target: a web page inside the
 * assistant, screens of the smart-home app (by delegating to MiotUtil), and the system Bluetooth
 * settings.
 */
package com.miui.home.launcher.assistant.transition.service.personalmanage.miot.utils;

import android.content.Context;
import android.content.Intent;

import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.util.Util;
import com.xiaomi.miot.service.ICallback;

public class MiotRouter {
    private static final String TAG = "MiotRouter";
    public static final String URL_MIOT_SMART = "https://home.mi.com/miot/activity/operation-smart/index.html";

    private MiotRouter() {}

    /**
     * Uses the assistant's custom web action and passes the page title, the URL and a fixed
     * start_type of app_suggest. Util.startActivity does the launch.
     */
    public static void toWebView(Context context, String title, String url) {
        Intent intent = new Intent("com.miui.personalassistant.WEB");
        intent.setFlags(268435456);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("start_type", "app_suggest");
        Util.startActivity(context, intent);
    }

    public static void toMiotHomePage(Context context) {
        MiotUtil.startMiotHomePage(context);
    }

    public static void toMiotAddDevicePage(Context context) {
        MiotUtil.startAddDevice(context);
    }

    /**
     * The callback goes to MiotUtil.startEditDevice, which wraps its binder so the edit screen can
     * report back.
     */
    public static void toMiotEditDevicePage(Context context, ICallback.Stub callback) {
        MiotUtil.startEditDevice(context, callback);
    }

    public static void toSystemBluetoothList(Context context) {
        // Any exception while starting the settings screen is logged and swallowed, so callers
        // never see it. For example, this happens when no activity handles the action.
        try {
            Intent intent = new Intent();
            intent.setAction("android.settings.BLUETOOTH_SETTINGS");
            intent.setFlags(268435456);
            context.startActivity(intent);
        } catch (Exception e) {
            PALog.e(TAG, "toSystemBluetoothList", e);
        }
    }
}
