// Stand-in for the analytics SDK's cloud-config store (com.xiaomi.onetrack.config.MainThreadHolder):
// the SDK keeps the fetched event configuration in its config database; here the latest config text
// and config items are kept in memory.
package com.xiaomi.onetrack.config;

import java.util.ArrayList;

public final class MainThreadHolder {
    private static final MainThreadHolder INSTANCE = new MainThreadHolder();

    private volatile String cloudConfig;
    private volatile ArrayList items = new ArrayList();

    public static MainThreadHolder getInstance() {
        return INSTANCE;
    }

    public void updateCloudConfig(String config) {
        cloudConfig = config;
    }

    public static void update(MainThreadHolder holder, ArrayList items) {
        holder.items = new ArrayList(items);
    }
}
