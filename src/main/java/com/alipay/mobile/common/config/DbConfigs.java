/*
 * Holds one preset database configuration, HTTP, with its file name, version 1, callback and
 * listener. getConfig returns the same builder instance to every caller.
 */
package com.alipay.mobile.common.config;

import com.alipay.mobile.common.database.DbConfigBuilder;

public enum DbConfigs {
    HTTP(new DbConfigBuilder().setDbName("inside_http_cache.db").setDbVersion(1).setDbCallback(new HttpDbCallback()).setDbListener(new HttpDbListener()));

    private DbConfigBuilder config;

    private DbConfigs(DbConfigBuilder config) {
        this.config = config;
    }

    public DbConfigBuilder getConfig() {
        return config;
    }
}
