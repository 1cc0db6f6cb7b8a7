// Stand-in for the settings-backup SDK's KeyStringSettingItem (com.xiaomi.settingsdk.backup.data): an entry holding a string.
package com.xiaomi.settingsdk.backup.data;

public class KeyStringSettingItem extends SettingItem {
    private final String value;

    public KeyStringSettingItem(String key, String value) {
        super(key);
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    @Override
    String valueText() {
        return value;
    }
}
