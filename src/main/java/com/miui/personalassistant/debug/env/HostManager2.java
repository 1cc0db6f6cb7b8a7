/*
 * Chooses base URLs for the hub API, its sub host and the shop host for the current server
 * environment. It can also build a URL from an environment prefix plus a bare host. With
 * DebugConfig.HOST_DEBUG on, the environment name comes from this class's own SettingsController
 * and is looked up in the matching map. Otherwise DebugConfig.HTTP_STAGING selects staging, and
 * online is the fallback. initialize copies the environment into sHostEnv on a background thread
 * for isOnline and handleQuickAppEnv, and CourseConstants builds URL_COURSE_ALL from
 * getSubApiHost.
 */
package com.miui.personalassistant.debug.env;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.miui.personalassistant.config.DebugConfig;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.util.ThreadDispatcher;

import java.util.HashMap;

public class HostManager2 {
    public static final String TAG = "HostManager2";
    public static final String HOST_DEFAULT = "online";

    public static final String API_HOST_STAGING_URL = "http://staging.hub.service.example";
    public static final String SUB_HOST_STAGING_URL = "http://staging.sub.hub.service.example";
    public static final String API_HOST_ONLINE_URL = "https://hub.service.example";
    public static final String SUB_HOST_ONLINE_URL = "https://sub.hub.service.example";

    public static final String TRADING_HOST_STAGING_URL = "http://staging.shop.service.example";
    public static final String TRADING_HOST_ONLINE_URL = "https://shop.service.example";

    public static final String HOST_ONLINE = "online";
    public static final String HOST_STAGING = "staging";
    /**
     * There are six environments. The static block pairs ENV[i] with the same index of
     * HOST_PREFIX, API_ARRAY, SUB_ARRAY and TRADING_ARRAY, so every array must keep this length
     * and order. Otherwise class initialisation throws or attaches hosts to the wrong names.
     */
    public static final String[] ENV = {"online","staging", "staging2","staging3","staging4qa","preview"};

    /**
     * Each prefix already carries the scheme and, for every environment except online, the
     * environment label and a dot, so getHost appends only a bare host.
     */
    public static final String[] HOST_PREFIX = {"https://","http://staging.", "http://staging2.", "http://staging3.", "http://staging4qa.","https://preview." };
    private static final String[] API_ARRAY = {
            "https://hub.service.example",
            "http://staging.hub.service.example",
            "http://staging2.hub.service.example",
            "http://staging3.hub.service.example",
            "http://staging4qa.hub.service.example",
            "https://preview.hub.service.example" };

    private static final String[] TRADING_ARRAY = {
            "https://shop.service.example",
            "http://staging.shop.service.example",
            "http://staging2.shop.service.example",
            "http://staging3.shop.service.example",
            "http://staging.shop.service.example",
            "https://preview.shop.service.example" };
    private static final String[] SUB_ARRAY = {
            "https://sub.hub.service.example",
            "http://staging.sub.hub.service.example",
            "http://staging2.sub.hub.service.example",
            "http://staging3.sub.hub.service.example",
            "http://staging4qa.sub.hub.service.example",
            "https://preview.sub.hub.service.example" };

    /**
     * This copy is separate from HostManager.sHostEnv; initialize sets it, and it is read without
     * synchronisation.
     */
    public static String sHostEnv;
    private static EnvController sEnvController;

    /**
     * Capacity 8 at load factor 0.75 fits six entries, exactly the six environments, without a
     * resize.
     */
    public static final HashMap<String, String> API_MAP = new HashMap<>(8);
    public static final HashMap<String, String> SUB_API_MAP = new HashMap<>(8);
    public static final HashMap<String, String> TRADING_MAP = new HashMap<>(8);
    public static final HashMap<String, String> HOST_PREFIX_MAP = new HashMap<>(8);

    static {
        for (int i = 0; i < ENV.length; i++) {
            API_MAP.put(ENV[i], API_ARRAY[i]);
            SUB_API_MAP.put(ENV[i], SUB_ARRAY[i]);
            TRADING_MAP.put(ENV[i], TRADING_ARRAY[i]);
            HOST_PREFIX_MAP.put(ENV[i], HOST_PREFIX[i]);
        }
        // This is a separate SettingsController from HostManager's, so each one caches the setting
        // on its own first read.
        sEnvController = new SettingsController();
    }


    private HostManager2() {

    }

    /**
     * HostManager 初始化方法
     * @param context context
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

    public static String getHost(Context context,String path) {
        if (DebugConfig.HOST_DEBUG && null != sEnvController) {
            // While HOST_DEBUG is on, the stored setting takes precedence over HTTP_STAGING.
            String currentEnv = sEnvController.getCurrentEnv(context);
            PALog.d(TAG, "current host env is " + currentEnv);
            return HOST_PREFIX_MAP.get(currentEnv)+path;
        }
        if (DebugConfig.HTTP_STAGING) {
            return HOST_PREFIX_MAP.get("staging")+path;
        }
        return HOST_PREFIX_MAP.get("online")+path;
    }

    public static String getApiHost(Context context) {
        if (DebugConfig.HOST_DEBUG && null != sEnvController) {
            String currentEnv = sEnvController.getCurrentEnv(context);
            PALog.d(TAG, "Api host , current host env is " + currentEnv);
            return API_MAP.get(currentEnv);
        }
        if (DebugConfig.HTTP_STAGING) {
            return API_HOST_STAGING_URL;
        }
        return API_HOST_ONLINE_URL;
    }

    /**
     * Feeds CourseConstants.URL_COURSE_ALL once, when that class initialises. An environment not
     * in ENV makes the map lookup null.
     */
    public static String getSubApiHost(Context context) {
        if (DebugConfig.HOST_DEBUG && null != sEnvController) {
            String currentEnv = sEnvController.getCurrentEnv(context);
            PALog.d(TAG, "SubApi host , current host env is " + currentEnv);
            return SUB_API_MAP.get(currentEnv);
        }
        if (DebugConfig.HTTP_STAGING) {
            return SUB_HOST_STAGING_URL;
        }
        return SUB_HOST_ONLINE_URL;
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
     * Stores the name through the controller without checking it against ENV. sHostEnv and the
     * controller's cached value are left as they were.
     */
    public static boolean saveHostEnv(Context context, String currentEnv) {
        if (null == sEnvController) {
            return false;
        }

        return sEnvController.switchEnv(context, currentEnv);
    }

    public static String getHostEnv(Context context) {
        // Without HOST_DEBUG the stored setting is never read, and online is reported.
        if (!DebugConfig.HOST_DEBUG) {
            return HostManager2.HOST_ONLINE;
        }

        if (sEnvController == null) {
            return HostManager2.HOST_ONLINE;
        }
        return sEnvController.getCurrentEnv(context);
    }

    /**
     * 是否是线上环境
     *
     * @return true 线上环境
     */
    public static boolean isOnline() {
        // Null or empty counts as online, which is the case until initialize's background task
        // finishes.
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
        // Reached only with HOST_DEBUG on; a null or empty url comes back as an empty string
        // instead of being parsed.
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        Uri uri = Uri.parse(url);
        Uri.Builder builder = uri.buildUpon();

        //添加环境 id
        if (TextUtils.isEmpty(sHostEnv)) {
            // A url with no query ends up with ?env=online here, or ?env= plus sHostEnv below. An
            // existing env pair is not replaced; a second one is added.
            builder.appendQueryParameter("env",HOST_DEFAULT);
        } else {
            builder.appendQueryParameter("env",sHostEnv);
        }

        uri = builder.build();
        return uri.toString();
    }
}
