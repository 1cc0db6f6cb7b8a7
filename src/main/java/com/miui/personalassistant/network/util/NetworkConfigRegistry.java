package com.miui.personalassistant.network.util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds URL configs per class and picks one URL by environment name.
 */
public final class NetworkConfigRegistry {
    public static final ConcurrentHashMap<Class<?>, HostConfig> configsByClass = new ConcurrentHashMap<>();
    public static HostConfig defaultHostConfig = null;
    public static String lastEnvironment = null;

    /**
     * Debug setting (Settings.Global, beside HostManager's "pa_env") naming the stand-in server on
     * this machine, e.g. "http://127.0.0.1:8790/". While it is set, every host in the table
     * resolves to it.
     */
    public static final String LOCAL_SERVER_SETTING = "pa_local_server";

    /**
     * The stand-in server's base URL from the setting, or null when the setting is unset.
     */
    public static String localServer(Context context) {
        if (context == null) {
            return null;
        }
        String url = Settings.Global.getString(context.getContentResolver(), LOCAL_SERVER_SETTING);
        return TextUtils.isEmpty(url) ? null : url.trim();
    }

    /**
     * Debug setting (Settings.Global) holding the key of the encrypted channel
     * (http.interceptor.EncryptInterceptor) to the stand-in server, 16 characters. While it is set,
     * the interceptor uses it instead of its own key.
     */
    public static final String CHANNEL_KEY_SETTING = "pa_channel_key";

    /**
     * The channel key from the setting, or null when the setting is unset.
     */
    public static String channelKey(Context context) {
        if (context == null) {
            return null;
        }
        String key = Settings.Global.getString(context.getContentResolver(), CHANNEL_KEY_SETTING);
        return TextUtils.isEmpty(key) ? null : key;
    }

    public static final class HostConfig {
        public final String defaultUrl;
        public String resolved;
        public final String onlineUrl;
        public final String previewUrl;
        public final String staging4qaUrl;

        /**
         * This constructor leaves staging4qaUrl empty, so staging4qa resolves to defaultUrl.
         */
        public HostConfig(@NonNull String onlineUrl, String previewUrl, String defaultUrl) {
            this.onlineUrl = onlineUrl;
            this.previewUrl = previewUrl;
            this.defaultUrl = defaultUrl;
            this.staging4qaUrl = "";
        }


        public HostConfig(@NonNull String onlineUrl, String previewUrl, String defaultUrl, String staging4qaUrl) {
            this.onlineUrl = onlineUrl;
            this.previewUrl = previewUrl;
            this.defaultUrl = defaultUrl;
            this.staging4qaUrl = staging4qaUrl;
        }

        // Resolved once; later calls return the cached URL.
        public final String resolveUrl(String environment) {
            // The cache is checked only for emptiness. Once set, the environment argument is
            // ignored. A result that is still empty is worked out again.
            if (TextUtils.isEmpty(resolved)) {
                resolved = onlineUrl;
                // environment must not be null, because a switch on a null String throws
                // NullPointerException.
                switch (environment) {
                    case "net_environment_online":
                        break;
                    case "net_environment_preview":
                        if (!TextUtils.isEmpty(previewUrl)) {
                            resolved = previewUrl;
                        }
                        break;
                    // Here an empty staging4qaUrl falls to defaultUrl, and keeps onlineUrl when
                    // that is also empty, as the other cases do.
                    case "net_environment_staging4qa":
                        if (!TextUtils.isEmpty(staging4qaUrl)) {
                            resolved = staging4qaUrl;
                        } else if (!TextUtils.isEmpty(defaultUrl)) {
                            resolved = defaultUrl;
                        }
                        break;
                    // This case covers "net_environment_staging" and any unknown name.
                    default:
                        if (!TextUtils.isEmpty(defaultUrl)) {
                            resolved = defaultUrl;
                        }
                        break;
                }
            }
            return resolved;
        }
    }

    @MainThread
    public static void register(Class<?> cls, HostConfig hostConfig) {
        // Registering the same class again replaces its config.
        configsByClass.put(cls, hostConfig);
    }
}
