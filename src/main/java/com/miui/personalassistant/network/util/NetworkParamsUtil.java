/*
 * Chooses the server environment for network calls from marker files in the system folder of the
 * data directory. The answer is cached in a volatile static field the first time getEnvironment
 * runs.
 */
package com.miui.personalassistant.network.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;

public final class NetworkParamsUtil {

    private static final String TAG = "NetworkParamsUtil";

    public static volatile String environment;

    /**
     * 获取网络环境
     */
    public static String getEnvironment() {
        // Double-checked locking: the volatile field plus the second null check under the class
        // lock mean resolveEnvironment runs only once even when threads race, unless the public
        // field is reset to null.
        if (environment == null) {
            synchronized (NetworkParamsUtil.class) {
                if (environment == null) {
                    environment = resolveEnvironment();
                    String msg = "resolved env=" + environment;
                    Log.i(TAG, msg);
                }
            }
        }
        return environment;
    }


    /**
     * 解析网络环境，根据 /data/system 下的标记文件决定
     */
    public static String resolveEnvironment() {
        // Markers are checked in order and the first existing one wins; if pa_preview and
        // pa_staging both exist the result is preview, and with no marker it is online.
        File commonDir = new File(Environment.getDataDirectory(), "system");
        // 用的是File的API
        if (new File(commonDir, "pa_preview").exists()) {
            return "net_environment_preview";
        } else if (new File(commonDir, "pa_staging").exists()) {
            return "net_environment_staging";
        } else if (new File(commonDir, "pa_staging4qa").exists()) {
            return "net_environment_staging4qa";
        }
        return "net_environment_online";
    }

}
