// Stand-in for the settings-backup SDK's SettingItem (com.xiaomi.settingsdk.backup.data): one named entry of a backup package.
package com.xiaomi.settingsdk.backup.data;

public abstract class SettingItem {
    private final String key;

    protected SettingItem(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    /** The value as text, the way it is written to a backup. */
    abstract String valueText();
}
