/*
 * Stores the server environment name under the Settings.Global key pa_env and caches the first
 * value read. It falls back to online when the key is empty or the context is null.
 */
package com.miui.personalassistant.debug.env;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.miui.personalassistant.config.PALog;

public class SettingsController implements EnvController {
    private static final String ENV_SETTTINGS = "pa_env";
    private String mCurrentEnv;

    @Override
    public String getCurrentEnv(Context context) {
        // After the first read the cached name is returned without checking the setting again.
        // switchEnv does not clear it, so only a new instance sees a switched value.
        if (!TextUtils.isEmpty(mCurrentEnv)) {
            return mCurrentEnv;
        }
        if (context == null) {
            PALog.e("SettingsController","context is null");
            // A null context returns online without caching it, so a later call with a context
            // still reads the setting.
            return HostManager.HOST_ONLINE;
        }

        mCurrentEnv = Settings.Global.getString(context.getContentResolver(), ENV_SETTTINGS);
        if (TextUtils.isEmpty(mCurrentEnv)) {
            mCurrentEnv = HostManager.HOST_ONLINE;
        }
        return mCurrentEnv;
    }

    @Override
    public boolean switchEnv(Context context, String env) {
        return Settings.Global.putString(context.getContentResolver(), ENV_SETTTINGS, env);
    }
}
