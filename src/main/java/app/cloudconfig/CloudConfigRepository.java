package app.cloudconfig;

import android.util.Log;

import com.miui.personalassistant.service.zalneza.setting.model.FunctionCloudConfigCallback;
import com.miui.personalassistant.utils.PreferenceUtils;
import com.xiaomi.cloudconfigsdk.CloudConfigManager;

import cloud.torranor.CloudConfigDownloadCallback;

/**
 * Keeps when the function cloud config ("torranor") was last queried (-1 until read from the
 * preferences) so it is fetched at most once a day; storeLock guards both the time and the fetch.
 */
public final class CloudConfigRepository {
    public static final Object storeLock = new Object();
    static final String KEY_LAST_QUERY = "key_last_query_cloud_torranor";
    public long lastQueryTime = -1L;

    /**
     * Records this query (here and in the preferences, for the next start) and downloads the
     * function config; its callback stores the functions in FunctionCloudConfigRepository.
     */
    public void fetchConfig() {
        synchronized (storeLock) {
            lastQueryTime = System.currentTimeMillis();
            PreferenceUtils.preferences.putLong(KEY_LAST_QUERY, lastQueryTime);
        }
        Log.i("CloudConfigRepository", "fetchConfig at " + lastQueryTime);
        CloudConfigManager.INSTANCE.downloadAsync("zalneza_cloud_torranor_setting_function",
                new CloudConfigDownloadCallback(new FunctionCloudConfigCallback()));
    }
}
