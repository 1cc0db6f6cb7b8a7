/*
 * Chooses the core API and shop base URLs for the current server environment. With
 * DebugConfig.HOST_DEBUG on, the environment name comes from a SettingsController and is looked up
 * in API_MAP or TRADING_MAP. Otherwise DebugConfig.HTTP_STAGING selects the staging URL, and the
 * online URL is the default. initialize copies the environment into sHostEnv on a background
 * thread. isOnline and handleQuickAppEnv read only that copy, so they see the online default until
 * that task has run.
 */
package com.miui.personalassistant.debug.env;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.miui.personalassistant.config.DebugConfig;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.util.ThreadDispatcher;

import java.util.HashMap;

public class HostManager {
    public static final String TAG = "HostManager";
    public static final String HOST_DEFAULT = "online";

    public static final String API_HOST_STAGING_URL = "http://staging.core.service.example";
    public static final String API_HOST_ONLINE_URL = "https://core.service.example";

    public static final String TRADING_HOST_STAGING_URL = "http://staging.shop.service.example";
    public static final String TRADING_HOST_ONLINE_URL = "https://shop.service.example";

    public static final String HOST_ONLINE = "online";
    /**
     * The static block pairs ENV[i] with API_ARRAY[i] and TRADING_ARRAY[i], so all three arrays
     * must keep equal length and matching order. A longer ENV would throw while the class
     * initialises.
     */
    public static final String[] ENV = {"online","staging", "staging2", "staging3", "preview"};

    private static final String[] API_ARRAY = {"https://core.service.example",
            "http://staging.core.service.example",
            "http://staging2.core.service.example",
            "http://staging3.core.service.example",
            "https://preview.core.service.example" };
    private static final String[] TRADING_ARRAY = {"https://shop.service.example",
            "http://staging.shop.service.example",
            "http://staging2.shop.service.example",
            "http://staging3.shop.service.example",
            "https://preview.shop.service.example" };

    /**
     * Written by the background task in initialize and read without synchronisation; initialize
     * leaves it untouched when HOST_DEBUG is off.
     */
    public static String sHostEnv;
    private static EnvController sEnvController;


    /**
     * Capacity 8 at the default 0.75 load factor holds six entries before resizing, which covers
     * the five environments.
     */
    public static final HashMap<String, String> API_MAP = new HashMap<>(8);
    public static final HashMap<String, String> TRADING_MAP = new HashMap<>(8);

    static {
        for (int i = 0; i < ENV.length; i++) {
            API_MAP.put(ENV[i], API_ARRAY[i]);
            TRADING_MAP.put(ENV[i], TRADING_ARRAY[i]);
        }

        sEnvController = new SettingsController();
    }


    private HostManager() {

    }

    /**
     * HostManager 初始化方法
     * @param context
     */
    public static void initialize(final Context context) {
        if (!DebugConfig.HOST_DEBUG) {
            return;
        }
        ThreadDispatcher.runInBackground(new Runnable() {
            @Override
            public void run() {
                sHostEnv = sEnvController.getCurrentEnv(context);
            }
        });
    }

    public static String getApiHost(Context context) {
        if (DebugConfig.HOST_DEBUG && null != sEnvController) {
            // An environment name not in ENV, such as "staging4qa" (known only to HostManager2),
            // makes this return null.
            String currentEnv = sEnvController.getCurrentEnv(context);
            PALog.d(TAG, "Api host , current host env is " + currentEnv);
            return API_MAP.get(currentEnv);
        }
        if (DebugConfig.HTTP_STAGING) {
            return API_HOST_STAGING_URL;
        }
        return API_HOST_ONLINE_URL;
    }

    public static String getTradingHost(Context context) {
        if (DebugConfig.HOST_DEBUG && null != sEnvController) {
            String currentEnv = sEnvController.getCurrentEnv(context);
            PALog.d(TAG, "Trading host , current host env is " + currentEnv);
            return TRADING_MAP.get(currentEnv);
        }
        if (DebugConfig.HTTP_STAGING) {
            return TRADING_HOST_STAGING_URL;
        }
        return TRADING_HOST_ONLINE_URL;
    }

    /**
     * Writes the setting even when HOST_DEBUG is off. It refreshes neither sHostEnv nor the
     * controller's cached value.
     */
    public static boolean saveHostEnv(Context context, String currentEnv) {
        if (null == sEnvController) {
            return false;
        }

        return sEnvController.switchEnv(context, currentEnv);
    }

    public static String getHostEnv(Context context) {
        // Without HOST_DEBUG the stored setting is ignored and online is reported.
        if (!DebugConfig.HOST_DEBUG) {
            return HostManager.HOST_ONLINE;
        }

        if (sEnvController == null) {
            return HostManager.HOST_ONLINE;
        }
        return sEnvController.getCurrentEnv(context);
    }

    /**
     * 是否是线上环境
     *
     * @return true 线上环境
     */
    public static boolean isOnline() {
        // Null or empty counts as online, so this reports true until initialize's task has run.
        if (TextUtils.isEmpty(sHostEnv)) {
            return true;
        } else {
            return HOST_ONLINE.equals(sHostEnv);
        }
    }

    /**
     * 处理快应用的环境，默认
     * @param url 需要处理的 url
     * @return 添加环境参数后的 url
     */
    public static String handleQuickAppEnv(String url) {
        if (!DebugConfig.HOST_DEBUG) {
            return url;
        }

        // Reached only in HOST_DEBUG builds, where a null or empty url becomes an empty string.
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        Uri uri = Uri.parse(url);
        Uri.Builder builder = uri.buildUpon();


        //添加环境 id
        if (TextUtils.isEmpty(sHostEnv)) {
            // Example: a url with no query gains ?env=online. appendQueryParameter adds a new pair
            // even if an env parameter is already present.
            builder.appendQueryParameter("env",HOST_DEFAULT);
        } else {
            builder.appendQueryParameter("env",sHostEnv);
        }

        uri = builder.build();
        return uri.toString();
    }
}
