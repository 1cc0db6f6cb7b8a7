/*
 * Abstract per-origin web storage manager whose shared instance is fetched lazily from the factory
 * provider. Origin, usage and quota queries reply through ValueCallback, while deletes and quota
 * changes are plain calls.
 */
package com.miui.webkit_api;

import java.util.Map;

public abstract class WebStorage {

    public static WebStorage instance;

    public static WebStorage getInstance() {
        if (instance == null) {
            instance = WebViewFactoryRoot.getFactoryProvider().getWebStorage();
        }
        return instance;
    }

    public abstract void deleteAllData();

    public abstract void deleteOrigin(String origin);

    public abstract void getOrigins(ValueCallback<Map> callback);

    public abstract void getQuotaForOrigin(String origin, ValueCallback<Long> callback);

    public abstract void getUsageForOrigin(String origin, ValueCallback<Long> callback);

    public abstract void setQuotaForOrigin(String origin, long quota);

    /**
     * Callback for handing back a new quota as a long, the same type that setQuotaForOrigin takes.
     */
    public interface QuotaUpdater {

        void updateQuota(long newQuota);
    }
}
