package app.cloudconfig;

import android.util.Log;
import com.miui.personalassistant.utils.PreferenceUtils;

/**
 * Keeps when the cloud config was last queried (-1 until read from the preferences) so it is
 * fetched at most once a day; storeLock guards both the time and the fetch.
 */
public final class CloudConfigRepository {
    public static final Object storeLock = new Object();
    static final String KEY_LAST_QUERY = "key_last_query_cloud_torranor";
    public long lastQueryTime = -1L;

    /** Records this query: the time is kept here and in the preferences for the next start. */
    public void fetchConfig() {
        synchronized (storeLock) {
            lastQueryTime = System.currentTimeMillis();
            PreferenceUtils.preferences.putLong(KEY_LAST_QUERY, lastQueryTime);
        }
        Log.i("CloudConfigRepository", "fetchConfig at " + lastQueryTime);
    }
}
