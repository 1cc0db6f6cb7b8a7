/*
 * Runnable that holds one config string and, when run, passes it to the MainThreadHolder
 * singleton's updateCloudConfig.
 */
package com.xiaomi.onetrack.config;

final class ConfigUpdateTask implements Runnable {
    final String configData;

    public ConfigUpdateTask(String configData) {
        this.configData = configData;
    }

    @Override
    public void run() {
        MainThreadHolder.getInstance().updateCloudConfig(this.configData);
    }
}
